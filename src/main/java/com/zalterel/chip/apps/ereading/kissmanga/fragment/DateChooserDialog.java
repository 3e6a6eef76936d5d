/*
 * Shows a dialog listing every tag from TagDataSource as a checkable row, where a tap flips that
 * row's check mark in place. The confirm button sends the TrackingIdItem given through
 * setHistoryItem, not the checked tags, to the DialogListener together with the button's view id;
 * either button then closes the dialog. Setter values live only in fields, so they must be set
 * before show().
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterel.base.db.TagDataSource;
import com.zalterel.base.db.TrackingIdItem;
import com.zalterel.base.listener.DialogListener;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.adapter.CheckedAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.ob.TagItem;

public class DateChooserDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    TextView tvDeactive;
    TextView tvActive;
    ListView lvDateChooser;
    public static final int FRIEND = 3;
    public static final int TIME_REMIND = 1;
    public static final int DIALOG_TYPE = 2;
    DialogListener listenner;
    CheckedAdapter mAdapter;
    String title;
    TrackingIdItem historyItem;
    int viewId;

    public void setDialogListen(DialogListener listenner) {
        this.listenner = listenner;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHistoryItem(TrackingIdItem historyItem) {
        this.historyItem = historyItem;
    }

    public DateChooserDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.date_chooser_dialog, container, false);
        tvDeactive = (TextView) view.findViewById(R.id.btnDeactive);
        tvActive = (TextView) view.findViewById(R.id.btnActive);
        tvDeactive.setOnClickListener(this);
        tvActive.setOnClickListener(this);
        lvDateChooser = (ListView) view.findViewById(R.id.lvDateChooser);
        // The adapter is built over the TagItem objects returned by listAll, and onItemClick
        // relies on each row being one of these TagItem instances.
        mAdapter = new CheckedAdapter(getActivity(), R.layout.date_row, TagDataSource.getInstance(getContext()).listAll(), 0);
        lvDateChooser.setAdapter(mAdapter);
        lvDateChooser.setOnItemClickListener(this);
        // Must come before the dialog window receives its content, which DialogFragment installs
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnActive:
                if (listenner != null) {
                    // historyItem is passed as it stands, so it is null when setHistoryItem was
                    // never called; nothing is sent when no listener was set.
                    listenner.onListen(historyItem, v.getId());
                }
                break;
            case R.id.btnDeactive:
                break;
        }

        dismissAllowingStateLoss();
    }

    @Override
    public void onResume() {
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        super.onResume();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean isCheck = ((TagItem) mAdapter.getItem(position)).isCheck;
        ((TagItem) mAdapter.getItem(position)).isCheck = !isCheck;
        mAdapter.notifyDataSetChanged();
    }
}
