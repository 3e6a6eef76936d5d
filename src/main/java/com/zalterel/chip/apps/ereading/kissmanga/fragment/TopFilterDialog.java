/*
 * Shows a dialog that lists four fixed time ranges (all time, day, week, month) and sends the
 * chosen ones back through a DialogListener. Its flow matches SortDialog. The caller sets the
 * earlier selection and the listener before showing it, onCreateView checks the options whose ids
 * match, and confirming hands the adapter's selected list to the listener before dismissing. Click
 * listeners are attached only to the confirm and cancel buttons. handlerSortDirection has an empty
 * body, so setting the direction changes nothing on screen, and the listener always receives 1 as
 * its second argument.
 */
package com.zalterel.chip.apps.ereading.kissmanga.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterel.base.listener.DialogListener;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.adapter.OptionAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.ob.TagItem;

import java.util.ArrayList;
import java.util.List;

public class TopFilterDialog extends DialogFragment implements View.OnClickListener {
    public static final int TIME_REMIND = 1;
    public static final int FRIEND = 3;
    public static final int DIALOG_TYPE = 2;
    String title, sortDirection;
    TextView tvActive, tvDeactive;
    TextView tvTit;
    OptionAdapter mAdapter;
    DialogListener listenner;
    int viewId;
    /**
     * Starts with the options matched from basselectList and is replaced by the adapter's selected
     * list when the user confirms.
     */
    List<TagItem> selectList = new ArrayList<TagItem>();
    /**
     * Stored as given and read only in onCreateView. TopFilterFragment passes its current
     * selection here, which is one "day" item at first.
     */
    List<TagItem> basselectList;
    ListView tvListView;

    public void setSortDirection(String sortType) {
        this.sortDirection = sortType;
    }

    public void setSelectList(List<TagItem> selectList) {
        this.basselectList = selectList;
    }

    public void setDialogListen(DialogListener listener) {
        this.listenner = listener;
    }

    public void setViewId(int view_id) {
        this.viewId = view_id;
    }

    public void setTitle(String tit) {
        this.title = tit;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.top_filter_layout, container, false);
        tvDeactive = (TextView) rootView.findViewById(R.id.btnDeactive);
        tvActive = (TextView) rootView.findViewById(R.id.btnActive);
        tvListView = (ListView) rootView.findViewById(R.id.lvDateChooser);
        tvTit = (TextView) rootView.findViewById(R.id.tvTit);
        tvDeactive.setOnClickListener(this);
        tvActive.setOnClickListener(this);
        // The ids "all", "day", "week" and "month" are what the listener reports.
        // TopFilterFragment sends the first one as its range value.
        List<TagItem> list = new ArrayList<TagItem>(4);
        TagItem allTime = new TagItem();
        allTime.name = "All Time";
        allTime.id = "all";
        TagItem bestOfDay = new TagItem();
        bestOfDay.name = "Best of day";
        bestOfDay.id = "day";
        TagItem bestOfWeek = new TagItem();
        bestOfWeek.name = "Best of week";
        bestOfWeek.id = "week";

        TagItem bestOfMonth = new TagItem();
        bestOfMonth.name = "Best of month";
        bestOfMonth.id = "month";
        list.add(allTime);
        list.add(bestOfDay);
        list.add(bestOfWeek);
        list.add(bestOfMonth);

        // mark the options that were selected before
        if (basselectList != null && basselectList.size() > 0) {
            // Ids are compared without regard to case, and each match is both added to selectList
            // and marked isCheck before the adapter receives the list. An id that appears twice in
            // the earlier list adds the same option twice.
            for (TagItem tag : basselectList) {
                for (TagItem baseTag : list) {
                    if (tag.id.equalsIgnoreCase(baseTag.id)) {
                        selectList.add(baseTag);
                        baseTag.isCheck = true;
                    }
                }
            }
        }


        // The adapter gets the same list objects whose isCheck flags were just set, so the earlier
        // choice shows as checked.
        mAdapter = new OptionAdapter(getActivity(), R.layout.date_row, list, 1);
        tvListView.setAdapter(mAdapter);
        tvListView.setSelection(10);
        rootView.findViewById(R.id.imClearAll).setVisibility(View.GONE);
        // Called during view creation, which comes before the dialog's content is set, as a window
        // feature request requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The call ends in handlerSortDirection, which takes no action.
        initSortDirection();
        return rootView;
    }


    @Override
    public void onClick(View v) {
        // btnActive confirms. btnDeactive matches no case and falls through to the dismiss, so
        // cancelling never calls the listener.
        switch (v.getId()) {
            case R.id.btnActive:
                selectList = mAdapter.getSelectedList();
                // An empty selection shows a snackbar and returns, so the dialog stays open.
                if (selectList.isEmpty()) {
                    Snackbar.make(v, "Please choose at least 1 item", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                    return;
                } else {
                    // The second argument is fixed at 1 here, unlike SortDialog, which reads it
                    // from a button tag.
                    if (listenner != null)
                        listenner.onListen(selectList, 1);
                }
                break;
            case R.id.imClearAll:
                mAdapter.unCheckAll();
                mAdapter.notifyDataSetChanged();
                return;
            case R.id.sortAsc:
                handlerSortDirection(false);
                return;
            case R.id.sortDesc:
                handlerSortDirection(true);
                return;
        }
        this.dismissAllowingStateLoss();
    }


    @Override
    public void onResume() {
        // Makes the dialog full width and as tall as its content on each resume, before the base
        // class resumes.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        super.onResume();
    }

    /**
     * Picks true for a null, empty or "desc" direction and false for any other value. Either way
     * the result goes to handlerSortDirection.
     */
    private void initSortDirection() {
        if (this.sortDirection == null || this.sortDirection.equalsIgnoreCase("") || this.sortDirection.equalsIgnoreCase(
                "desc")) {
            handlerSortDirection(true);
        } else {
            handlerSortDirection(false);
        }
    }

    private void handlerSortDirection(boolean desc) {
    }

    private void updateColor(TextView tv) {
        if ((boolean) (tv.getTag())) {
            tv.setTextColor(Color.parseColor("#3498db"));
        } else {
            tv.setTextColor(Color.parseColor("#7f8c8d"));
        }
    }
}
