/*
 * Shows a dialog with one switch that mirrors the content-rating flag kept in AppPref and writes
 * each toggle straight back to it, so the setting takes effect without a confirm step. Both text
 * buttons only close the dialog. Values given through the setters live in plain fields, not in the
 * arguments Bundle, so they must be set before show() and are lost if the system recreates the
 * dialog through the empty constructor.
 */
package com.zalterel.chip.apps.ereading.kissmanga.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.zalterel.base.listener.DialogListener;
import com.zalterel.base.pref.AppPref;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.ob.TagItem;

import java.util.ArrayList;
import java.util.List;

public class ContentRatingOptionDialog extends DialogFragment implements View.OnClickListener {
    TextView tvDeactive;
    TextView tvActive, tvTit;
    Switch mSwitch;
    public static final int FRIEND = 3;
    public static final int TIME_REMIND = 1;
    public static final int DIALOG_TYPE = 2;
    DialogListener listenner;
    String title, sortDirection;
    List<TagItem> selectList = new ArrayList<>();
    List<TagItem> basselectList;
    int viewId;

    public void setSortDirection(String sortDirection) {
        this.sortDirection = sortDirection;
    }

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

    public ContentRatingOptionDialog() {
        // Empty constructor required for DialogFragment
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
        View view = inflater.inflate(R.layout.fragment_content_rating, container, false);
        tvDeactive = (TextView) view.findViewById(R.id.btnDeactive);
        tvActive = (TextView) view.findViewById(R.id.btnActive);
        mSwitch = (Switch) view.findViewById(R.id.switch1);
        tvTit = (TextView) view.findViewById(R.id.tvTit);
        tvDeactive.setOnClickListener(this);
        tvActive.setOnClickListener(this);
        // The clear-all control in the shared layout is hidden here, so the imClearAll branch of
        // onClick is not reached through it.
        view.findViewById(R.id.imClearAll).setVisibility(View.GONE);
        // Must run before the dialog window gets its content, which DialogFragment installs after
        // onCreateView returns; requesting a window feature later throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initSortDirection();
        // The saved value is applied before the listener is attached, so opening the dialog does
        // not write the flag back to AppPref.
        mSwitch.setChecked(AppPref.getInstance(getContext()).isContentRating());
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change is saved at once, and closing with either button does not undo it.
                AppPref.getInstance(getContext()).setContentRating(isChecked);

            }
        });
        return view;
    }


    @Override
    public void onClick(View v) {
        // Both buttons fall through to the dismiss below, while imClearAll returns early and keeps
        // the dialog open.
        switch (v.getId()) {
            case R.id.btnActive:
            case R.id.btnDeactive:
                break;
            case R.id.imClearAll:
                return;
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onResume() {
        // Stretches the dialog to the full screen width with a height that fits its content,
        // applied on each resume when the window exists.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        super.onResume();
    }


    /**
     * Chooses true when sortDirection is null, empty or "desc" in any letter case, and false for
     * any other text such as "asc", then hands that choice to handlerSortDirection.
     */
    private void initSortDirection() {
        if (sortDirection != null && !sortDirection.equalsIgnoreCase("") && !sortDirection.equalsIgnoreCase("desc")) {
            handlerSortDirection(false);
        } else {
            handlerSortDirection(true);
        }
    }

    private void handlerSortDirection(boolean check) {
    }

    private void updateColor(TextView tvName) {
        // The view's tag must hold a Boolean: a null tag fails on unboxing and any other type
        // fails the cast. True selects the first color, false the second.
        if ((boolean) tvName.getTag()) {
            tvName.setTextColor(Color.parseColor("#3498db"));
        } else {
            tvName.setTextColor(Color.parseColor("#7f8c8d"));
        }
    }

}
