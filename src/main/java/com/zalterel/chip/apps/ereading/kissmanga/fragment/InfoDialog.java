/*
 * Dialog fragment that shows HTML text passed to newInstant, with two buttons and a clear icon.
 * Every click dismisses it. Only the active button first reports historyItem and its own id to the
 * DialogListener set through setDialogListen.
 */
package com.zalterel.chip.apps.ereading.kissmanga.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalterel.base.db.TrackingIdItem;
import com.zalterel.base.listener.DialogListener;
import com.zalterel.chip.apps.ereading.kissmanga.R;

public class InfoDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    public static final int TIME_REMIND = 1;
    public static final int DIALOG_TYPE = 2;
    public static final int FRIEND = 3;
    private static final String ARG_SECTION_NUMBER = "section_number";
    String textInfo;
    String title;
    TextView tvActive, tvDeactive;
    TextView tvInfoText;
    TrackingIdItem historyItem;
    DialogListener listenner;
    int viewId;


    /**
     * The text is stored in the arguments, which keep it across re-creation; onCreateView renders
     * it with Html.fromHtml.
     */
    public static InfoDialog newInstant(String text) {
        InfoDialog fragment = new InfoDialog();

        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, text);
        fragment.setArguments(args);
        return fragment;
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

    /**
     * Passed back unchanged, possibly null, as the first argument of onListen.
     */
    public void setHistoryItem(TrackingIdItem historyItem) {
        this.historyItem = historyItem;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.info_dialog, container, false);
        tvDeactive = root.findViewById(R.id.btnDeactive);
        tvActive = root.findViewById(R.id.btnActive);
        tvInfoText = root.findViewById(R.id.tvInfoText);
        tvDeactive.setOnClickListener(this);
        tvActive.setOnClickListener(this);
        tvInfoText.setText(Html.fromHtml(getArguments().getString(ARG_SECTION_NUMBER)));
        root.findViewById(R.id.imgClearText).setOnClickListener(this);
        // requestFeature must run before the dialog's content is added. onCreateView runs before
        // DialogFragment installs the view as the dialog content, so the title bar can still be
        // removed here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return root;
    }


    @Override
    public void onClick(View v) {
        // btnDeactive and imgClearText skip the listener; with no listener set, the active button
        // also just dismisses.
        if (v.getId() == R.id.btnActive && listenner != null) {
            listenner.onListen(historyItem, v.getId());
        }
        // dismissAllowingStateLoss does not throw if it is called after the fragment's state was
        // saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onResume() {
        // Full width and content height, reapplied every time the dialog resumes.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }


}
