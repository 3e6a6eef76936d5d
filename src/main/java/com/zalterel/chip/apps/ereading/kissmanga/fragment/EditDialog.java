/*
 * Shows a dialog of all tags from TagDataSource, with those matching the caller's preselected list
 * already checked. The user can check rows, clear every check without closing, or confirm; confirm
 * hands the adapter's selected list to the DialogListener with the button's view id, then the
 * dialog closes. setSelectList must be called before the view is created, since preselection runs
 * only in onCreateView.
 */
package com.zalterel.chip.apps.ereading.kissmanga.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterel.base.db.TagDataSource;
import com.zalterel.base.listener.DialogListener;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.adapter.CheckedAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.ob.TagItem;

import java.util.ArrayList;
import java.util.List;

public class EditDialog extends DialogFragment implements View.OnClickListener {
    TextView tvDeactive;
    TextView tvActive;
    ListView tvListView;
    public static final int FRIEND = 3;
    public static final int TIME_REMIND = 1;
    public static final int DIALOG_TYPE = 2;
    DialogListener listenner;
    String title;
    List<TagItem> selectList = new ArrayList<>();
    List<TagItem> basselectList;
    int viewId;
    CheckedAdapter mAdapter;

    public void setSelectList(List<TagItem> selectList) {
        this.basselectList = selectList;
    }

    public void setDialogListen(DialogListener listenner) {
        this.listenner = listenner;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public EditDialog() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.city_name_dialog, container, false);
        tvDeactive = (TextView) view.findViewById(R.id.btnDeactive);
        tvActive = (TextView) view.findViewById(R.id.btnActive);
        tvListView = (ListView) view.findViewById(R.id.lvDateChooser);

        tvDeactive.setOnClickListener(this);
        tvActive.setOnClickListener(this);
        List<TagItem> listAll = TagDataSource.getInstance(getContext()).listAll();
        // Matches ids ignoring case against a freshly loaded listAll, so the checks land on the
        // adapter's own items, and each id in basselectList must be non-null. With preselected ids
        // "a" and "B" and stored ids "A", "b" and "c", rows "A" and "b" start checked and
        // selectList holds those two items; a repeated preselected id adds the same item twice.
        if (basselectList != null && basselectList.size() > 0) {
            for (TagItem data : basselectList) {
                for (TagItem all : listAll) {
                    if (data.id.equalsIgnoreCase(all.id)) {
                        selectList.add(all);
                        all.isCheck = true;
                    }
                }
            }
        }
        mAdapter = new CheckedAdapter(getActivity(), R.layout.date_row, listAll, 0);
        tvListView.setAdapter(mAdapter);
        // Asks the list to show position 10, whichever rows were preselected.
        tvListView.setSelection(10);
        view.findViewById(R.id.imClearAll).setOnClickListener(this);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnActive:
                // The list sent to the listener is taken from the adapter at the moment of
                // confirming and replaces the preselected items gathered in onCreateView.
                selectList = mAdapter.getSelectedList();
                if (listenner != null) {
                    listenner.onListen(selectList, v.getId());
                }
                break;
            case R.id.btnDeactive:
                break;
            case R.id.imClearAll:
                // Unchecks every row and redraws, then returns so the dialog stays open for a new
                // choice.
                mAdapter.unCheckAll();
                mAdapter.notifyDataSetChanged();
                return;
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onResume() {
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        super.onResume();
    }

}
