/*
 * Shows a dialog where the user picks sort keys and a direction, then sends the choice back
 * through a DialogListener. The caller sets the previous selection, the listener and the current
 * direction before showing the dialog, because onCreateView reads each of them once. That method
 * builds four fixed options, checks those whose id matches an earlier choice, and sets up the
 * ascending and descending buttons. The direction is kept in the tags of those two buttons.
 * handlerSortDirection writes the tags, and updateColor and the confirm button read them; the
 * confirm button sends 1 for descending and 0 for ascending, then closes the dialog.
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

public class SortDialog extends DialogFragment implements View.OnClickListener {
    public static final int TIME_REMIND = 1;
    public static final int FRIEND = 3;
    public static final int DIALOG_TYPE = 2;
    /**
     * sortDirection is read only by initSortDirection. A null, empty or "desc" value (any case)
     * starts the dialog in descending order.
     */
    String title, sortDirection;
    TextView tvActive, tvDeactive;
    TextView tvTit, sortAsc, sortDesc;
    OptionAdapter mAdapter;
    DialogListener listenner;
    int viewId;
    /**
     * Holds the options matched from basselectList while the view is built. On confirm it is
     * replaced by the adapter's own selected list, and that list is what the listener receives.
     */
    List<TagItem> selectList = new ArrayList<TagItem>();
    /**
     * The earlier selection is kept as given and is only read, in onCreateView, to pre-check
     * matching options.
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
        View rootView = inflater.inflate(R.layout.sort_layout, container, false);
        tvDeactive = (TextView) rootView.findViewById(R.id.btnDeactive);
        tvActive = (TextView) rootView.findViewById(R.id.btnActive);
        tvListView = (ListView) rootView.findViewById(R.id.lvDateChooser);
        tvTit = (TextView) rootView.findViewById(R.id.tvTit);
        sortAsc = (TextView) rootView.findViewById(R.id.sortAsc);
        sortDesc = (TextView) rootView.findViewById(R.id.sortDesc);
        tvTit.setText("Sort By");
        tvDeactive.setOnClickListener(this);
        tvActive.setOnClickListener(this);
        sortAsc.setOnClickListener(this);
        sortDesc.setOnClickListener(this);
        // The ids of these four options are the values the listener gets back, so a caller that
        // compares ids must use the same strings.
        List<TagItem> list = new ArrayList<TagItem>(4);
        TagItem byViews = new TagItem();
        byViews.name = "Views";
        byViews.id = "views";
        TagItem byDate = new TagItem();
        byDate.name = "Date";
        byDate.id = "updated_date";
        TagItem byName = new TagItem();
        byName.name = "Name";
        byName.id = "name";

        TagItem byLikes = new TagItem();
        byLikes.name = "Likes";
        byLikes.id = "likes";
        list.add(byViews);
        list.add(byDate);
        list.add(byName);
        list.add(byLikes);

        // mark the options that were selected before
        if (basselectList != null && basselectList.size() > 0) {
            // Matching ignores case, so an earlier tag with id "NAME" checks the "name" option. If
            // the same id appears twice in the earlier list, the option is added to selectList
            // twice. isCheck is set before the list goes to the adapter.
            for (TagItem tag : basselectList) {
                for (TagItem baseTag : list) {
                    if (tag.id.equalsIgnoreCase(baseTag.id)) {
                        selectList.add(baseTag);
                        baseTag.isCheck = true;
                    }
                }
            }
        }


        mAdapter = new OptionAdapter(getActivity(), R.layout.date_row, list, 1);
        tvListView.setAdapter(mAdapter);
        tvListView.setSelection(10);
        rootView.findViewById(R.id.imClearAll).setVisibility(View.GONE);
        // Runs while the view is being created, which is before the dialog's content is set. A
        // window feature has to be requested before that point.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Must run after sortAsc and sortDesc are found, because it gives both of them a Boolean
        // tag. The casts in onClick and updateColor need that tag to be present.
        initSortDirection();
        return rootView;
    }


    @Override
    public void onClick(View v) {
        // btnActive confirms and btnDeactive falls through to the dismiss at the end without
        // calling the listener. The direction cases return, so the dialog stays open while the
        // user toggles.
        switch (v.getId()) {
            case R.id.btnActive:
                selectList = mAdapter.getSelectedList();
                // An empty selection only shows a snackbar and returns, so the dialog stays open
                // and the listener is not called.
                if (selectList.isEmpty()) {
                    Snackbar.make(v, "Please choose at least 1 item", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                    return;
                } else {
                    if (listenner != null)
                        listenner.onListen(selectList, (boolean) this.sortDesc.getTag() ? 1 : 0);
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
        // Sets the window to full screen width and to the height of its content each time the
        // dialog resumes.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        super.onResume();
    }

    private void initSortDirection() {
        // Any other value, such as "asc" or "ASC", selects ascending.
        if (this.sortDirection == null || this.sortDirection.equalsIgnoreCase("") || this.sortDirection.equalsIgnoreCase(
                "desc")) {
            handlerSortDirection(true);
        } else {
            handlerSortDirection(false);
        }
    }

    /**
     * Keeps the two buttons opposite to each other. Both the activated state and the tag are set,
     * and the tag is what onClick and updateColor read, so the colors are refreshed only after
     * both tags change.
     */
    private void handlerSortDirection(boolean desc) {
        this.sortDesc.setActivated(desc);
        this.sortDesc.setTag(desc);
        this.sortAsc.setActivated(!desc);
        this.sortAsc.setTag(!desc);
        updateColor(sortDesc);
        updateColor(sortAsc);
    }

    private void updateColor(TextView tv) {
        // A true tag gets the highlight color and false gets the muted color. The tag must already
        // be set, or unboxing the null fails.
        if ((boolean) (tv.getTag())) {
            tv.setTextColor(Color.parseColor("#34465d"));
        } else {
            tv.setTextColor(Color.parseColor("#7f8c8d"));
        }
    }
}
