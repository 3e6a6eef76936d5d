/*
 * Plain Dialog with a title, a message and two text buttons, all taken from the constructor and
 * bound in onCreate. The left button reports true and the right one false to the listener, and
 * then the dialog closes.
 */
package com.zalterel.chip.apps.ereading.kissmanga.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalterel.base.listener.DialogListener;
import com.zalterel.chip.apps.ereading.kissmanga.R;

public class LipCustomDialog extends Dialog implements View.OnClickListener {

    DialogListener listen;
    String title;
    String msg;
    String btn1, btn2, primarycolor;
    Typeface mTypeFace;

    /**
     * Leaves the title, message, labels and listener null, so the views show empty text and clicks
     * only dismiss.
     */
    public LipCustomDialog(Context context) {
        super(context);
    }

    public LipCustomDialog(Context context, String title, String msg, String btn1, String btn2, DialogListener listener) {
        super(context);
        this.title = title;
        this.msg = msg;
        listen = listener;
        this.btn1 = btn1;
        this.btn2 = btn2;
    }


    public void setPrimaryColor(String primary) {
        primarycolor = primary;
    }

    /**
     * Applied only in onCreate, so it must be set before the dialog is first shown; a null
     * typeface keeps the layout's fonts.
     */
    public void setTypeFace(Typeface typeFace) {
        mTypeFace = typeFace;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_lip_dialog_layout);
        TextView tvTitle = (TextView) findViewById(R.id.dialog_title);
        TextView tvContent = (TextView) findViewById(R.id.dialog_msg);
        tvTitle.setText(title);
        tvContent.setText(msg);

        TextView btnLeft = (TextView) findViewById(R.id.lip_dialog_btn1);
        TextView btnRight = (TextView) findViewById(R.id.lip_dialog_btn2);
        initTypeFace(tvTitle);
        initTypeFace(tvContent);
        initTypeFace(btnLeft);
        initTypeFace(btnRight);
        btnLeft.setText(btn1);
        btnRight.setText(btn2);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The left button gives true and the right gives false; the view id is passed as well, so
        // the listener can tell them apart.
        boolean ok = false;
        if (viewId == R.id.lip_dialog_btn1) {
            ok = true;

        } else if (viewId == R.id.lip_dialog_btn2) {
            ok = false;
        }
        if (listen != null)
            listen.onListen(ok, v.getId());
        dismiss();
    }

    private void initTypeFace(TextView tv) {
        if (mTypeFace != null) {
            tv.setTypeface(mTypeFace);
        }
    }
}
