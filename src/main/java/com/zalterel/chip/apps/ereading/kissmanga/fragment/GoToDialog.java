/*
 * Dialog that asks for a chapter number and hands it to the DialogListener set by the caller. The
 * confirm button or the keyboard's search action runs onStartSearch, which passes non-empty text
 * to onListen(content, 1) and otherwise shows a toast; either way the dialog is dismissed
 * afterwards. The clear icon empties the field and keeps the dialog open, and any other registered
 * click just dismisses it.
 */
package com.zalterel.chip.apps.ereading.kissmanga.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalterel.base.db.TrackingIdItem;
import com.zalterel.base.listener.DialogListener;
import com.zalterel.base.utils.ToastUtils;
import com.zalterel.chip.apps.ereading.kissmanga.R;

public class GoToDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    int viewId;
    TextView tvDeactive;
    TextView tvActive;
    EditText tvInfoText;
    String title;
    public final static int TIME_REMIND = 1;
    String textInfo;
    public static final int DIALOG_TYPE = 2;
    public static final int FRIEND = 3;

    public GoToDialog() {

    }

    DialogListener listenner;


    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Builds the dialog with the given string kept in its arguments under ARG_SECTION_NUMBER;
     * without a later setDialogListen call, entered text reaches no one.
     */
    public static GoToDialog newInstant(String number) {
        GoToDialog fragment = new GoToDialog();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, number);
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
        View mView = inflater.inflate(R.layout.goto_layout, container, false);
        tvDeactive = (TextView) mView.findViewById(R.id.btnDeactive);
        tvActive = (TextView) mView.findViewById(R.id.btnActive);
        tvInfoText = (EditText) mView.findViewById(R.id.tvInfoText);
        tvDeactive.setOnClickListener(this);
        tvActive.setOnClickListener(this);
        mView.findViewById(R.id.imgClearText).setOnClickListener(this);
        // The title bar has to be turned off before the dialog's content is set, so it is done
        // here while the view is still being built.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        tvInfoText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed; other editor actions return false so their
                // default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onStartSearch();
                    GoToDialog.this.dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
        return mView;
    }

    @Override
    public void onClick(View view) {
        // Clearing returns early so the dialog stays open. Both buttons fall through to dismissal,
        // and only btnActive runs the search first.
        if (view.getId() == R.id.imgClearText) {
            tvInfoText.setText("");
            return;
        }
        if (view.getId() == R.id.btnActive) {

            onStartSearch();
        }

        dismissAllowingStateLoss();

    }


    @Override
    public void onResume() {
        // Widens the window to the full screen width each time the dialog resumes; the height
        // follows the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onResume();
    }

    private void onStartSearch() {

        String content = tvInfoText.getText().toString();
        // Empty text is rejected with a toast, but both callers still dismiss the dialog
        // afterwards.
        if (content.equalsIgnoreCase("")) {
            ToastUtils.show(getContext(), "Please enter chapter number");
            return;
        }
        // The listener receives the raw text with type 1; nothing beyond non-emptiness is checked.
        if (listenner != null)
            listenner.onListen(content, 1);
    }


    TrackingIdItem historyItem;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


    }
}
