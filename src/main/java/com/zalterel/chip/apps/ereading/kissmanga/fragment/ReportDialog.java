/*
 * Dialog that lets the user pick one or more report reasons, "Broken image" and "Bad image
 * quality". The caller supplies an earlier selection, a DialogListener and other values through
 * setters before showing it. onCreateView builds the two options, pre-checks those whose ids match
 * the earlier selection and hands them to an OptionAdapter. The confirm button passes the
 * adapter's selected options to the listener and closes the dialog, refusing an empty selection;
 * the other button just closes it.
 */
package com.zalterel.chip.apps.ereading.kissmanga.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterel.base.listener.DialogListener;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.adapter.OptionAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.ob.TagItem;

import java.util.ArrayList;
import java.util.List;

public class ReportDialog extends DialogFragment implements View.OnClickListener {
    public static final int TIME_REMIND=1;
    public static final int DIALOG_TYPE=2;
    public static final int FRIEND=3;

    public ReportDialog() {        // Empty constructor required for DialogFragment
    }
    int viewId;
    /**
     * Receives the chosen reasons; if it is left null, confirming just closes the dialog.
     */
    DialogListener listenner;
    OptionAdapter mAdapter;
    /**
     * Filled with the pre-checked options in onCreateView, then replaced by the adapter's
     * selection when confirm is pressed.
     */
    List<TagItem> selectList=new ArrayList<>();

    /**
     * The earlier selection, matched by id only; it must be set before onCreateView runs to have
     * any effect.
     */
    List<TagItem> basselectList;
    public void setSelectList(List<TagItem> basselectList) {
        this.basselectList = basselectList;
    }

    public void setDialogListen(DialogListener listen){
        this.listenner=listen;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public void setTitle(String title) {
        this.title = title;

    }

    String title;
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onStart() {
        super.onStart();
    }

    TextView tvDeactive;
    TextView tvActive;
    TextView tvTit;
    ListView tvListView;

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.report_layout, container, false);
        tvDeactive = (TextView) view.findViewById(R.id.btnDeactive);
        tvActive = (TextView) view.findViewById(R.id.btnActive);

        tvListView = (ListView) view.findViewById(R.id.lvDateChooser);
        tvTit = (TextView) view.findViewById(R.id.tvTit);
        tvDeactive.setOnClickListener(this);
        tvActive.setOnClickListener(this);
        // The ids "broken" and "bad" are what basselectList is matched against and what the
        // listener receives in the chosen items.
        List<TagItem> listDatas = new ArrayList<>(4);
        TagItem brokenImage=new TagItem();
        brokenImage.name= "Broken image";
        brokenImage.id="broken";
        TagItem badImageQuality=new TagItem();
        badImageQuality.name= "Bad image quality";
        badImageQuality.id="bad";
        listDatas.add(brokenImage);
        listDatas.add(badImageQuality);
        // Pre-check the options that were selected before
        if(this.basselectList!=null&&basselectList.size()>0){
            // Ids match ignoring case; a repeated id in basselectList adds the same option to
            // selectList twice.
            for(TagItem selected:basselectList){
                for (TagItem option:listDatas){
                    if(selected.id.equalsIgnoreCase(option.id)){
                        selectList.add(option);
                        option.isCheck=true;
                    }
                }
            }
        }

        mAdapter=new OptionAdapter(getActivity(),R.layout.date_row,listDatas, 1);
        tvListView.setAdapter(mAdapter);
        tvListView.setSelection(10);
        view.findViewById(R.id.imClearAll).setVisibility(View.GONE);

        // FEATURE_NO_TITLE must be requested before the window gets its content, and
        // DialogFragment sets the returned view as content only after onCreateView, so requesting
        // it here takes effect.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    /**
     * Confirm with nothing selected shows a Snackbar and returns, keeping the dialog open;
     * otherwise the listener gets the list and the button's id. btnDeactive falls through to the
     * dismiss, while imClearAll returns early so the dialog stays up after unchecking.
     * dismissAllowingStateLoss closes the dialog even after the host's state has been saved.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnActive:
                selectList=   mAdapter.getSelectedList();
                if(selectList.isEmpty()){
                    Snackbar.make(view, "Please choose at least 1 reason", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                    return;
                }
                if(listenner!=null){
                    listenner.onListen(selectList,view.getId());
                }
                break;
            case R.id.btnDeactive:
                break;

            case R.id.imClearAll:
                mAdapter.unCheckAll();
                mAdapter.notifyDataSetChanged();
                return;
        }
        dismissAllowingStateLoss();
    }

    @Override public void onResume() {
        // Done on each resume, once the dialog window exists, so the dialog spans the full width
        // while its height fits the list and buttons.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onResume();
    }
}
