/*
 * Shows a dialog for choosing the reading direction from two options, Left To Right with id LTR
 * and Right To Left with id RTL. Callers pass the current choice with setSelectList and a
 * DialogListener with setDialogListen before the view is created, because onCreateView reads that
 * list once to pre-check matching options. On confirm, the adapter's checked options go to the
 * listener and the dialog closes; cancel only closes it.
 */
package com.zalterel.chip.apps.ereading.kissmanga.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterel.base.listener.DialogListener;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.adapter.OptionAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.ob.TagItem;

import java.util.ArrayList;
import java.util.List;

public class SettingsDialog extends DialogFragment implements View.OnClickListener {
    public static final int TIME_REMIND = 1;
    public static final int DIALOG_TYPE = 2;
    public static final int FRIEND = 3;
    DialogListener listenner;
    OptionAdapter mAdapter;
    TextView tvActive, tvDeactive, tvTit;
    String title;
    ListView tvListView;
    int viewId;
    List<TagItem> selectList = new ArrayList<TagItem>();
    /**
     * Options chosen before the dialog opened, supplied by setSelectList; only their ids are
     * compared.
     */
    List<TagItem> basselectList;

    public void setSelectList(List<TagItem> selectList) {
        this.basselectList = selectList;
    }

    public void setDialogListen(DialogListener listener) {
        this.listenner = listener;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.option_layout, container, false);

        tvDeactive = (TextView) rootView.findViewById(R.id.btnDeactive);
        tvActive = (TextView) rootView.findViewById(R.id.btnActive);
        tvListView = (ListView) rootView.findViewById(R.id.lvDateChooser);

        View imClearAll = rootView.findViewById(R.id.imClearAll);
        tvTit = (TextView) rootView.findViewById(R.id.tvTit);

        tvTit.setText("Reading Direction");
        tvDeactive.setOnClickListener(this);
        tvActive.setOnClickListener(this);
        List<TagItem> myData = new ArrayList<>(4);
        TagItem leftToRight = new TagItem();
        leftToRight.name = "Left To Right";
        leftToRight.id = "LTR";
        TagItem rightToLeft = new TagItem();
        rightToLeft.name = "Right To Left";
        rightToLeft.id = "RTL";
        myData.add(leftToRight);
        myData.add(rightToLeft);

        // pre-check the options matching the previously selected ones
        if (basselectList != null) {
            // Ids match case-insensitively, so a stored item with id "rtl" checks Right To Left.
            // Each match is also added to selectList, which onClick later replaces with the
            // adapter's own selection.
            if (basselectList.size() > 0) {
                for (TagItem e : basselectList) {
                    for (TagItem other : myData) {
                        if (e.id.equalsIgnoreCase(other.id)) {
                            selectList.add(other);
                            other.isCheck = true;
                        }
                    }
                }
            }
        }

        // The adapter receives the options after isCheck has been set on the matches.
        mAdapter = new OptionAdapter(getActivity(), R.layout.date_row, myData, 1);

        tvListView.setAdapter(mAdapter);
        tvListView.setSelection(10);

        // The clear-all control is hidden, so the dialog offers no way to uncheck every option at
        // once.
        imClearAll.setVisibility(View.GONE);
        // Requested before the view is returned, because window features must be set before the
        // dialog's content is attached.
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        return rootView;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnActive:
                // An empty selection keeps the dialog open and shows a Snackbar on the tapped
                // button instead of calling the listener.
                selectList = mAdapter.getSelectedList();
                if (selectList.isEmpty()) {
                    Snackbar.make(v, "Please choose at least 1 item", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                    return;
                }
                if (listenner != null) {
                    // The listener receives the list of chosen TagItem objects, with
                    // R.id.btnActive as the view id.
                    listenner.onListen(selectList, v.getId());

                }
                dismissAllowingStateLoss();
                break;
            case R.id.btnDeactive:
                dismissAllowingStateLoss();
                break;
            case R.id.imClearAll:
                mAdapter.unCheckAll();
                mAdapter.notifyDataSetChanged();
                break;
            default:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onResume() {
        // Set in onResume, once the dialog window exists and has its content, so the dialog spans
        // the screen width and is only as tall as its content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onResume();

    }
}
