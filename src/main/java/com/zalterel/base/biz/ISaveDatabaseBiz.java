/*
 * Saves a list into a database through a BaseDataSource on a background thread and reports to an
 * IDatabaseListener. The caller sets saveList, and may call setAsyn, before execute. onPreExecute
 * records ErrorCode 1 when offline and may show a progress dialog. doInBackground saves the list,
 * and onPostExecute closes the dialog if its host is alive, then calls onSucces with the save
 * result or onFail with ErrorCode.
 */
package com.zalterel.base.biz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.os.Build;

import com.zalterel.base.db.BaseDataSource;
import com.zalterel.base.listener.IDatabaseListener;
import com.zalterel.base.utils.AppHelper;

import java.util.List;

/**
 * This class used to saving data into database
 */
public class ISaveDatabaseBiz extends AsyncTask<BaseDataSource, Void, Object> {
    IDatabaseListener mCallback;
    Context mContext;
    /**
     * Must be set before execute; if it stays null, nothing is saved and the listener gets onFail.
     */
    public List<?> saveList;
    ProgressDialog mProgress;
    boolean isAsyn;
    /**
     * Set to 1 when offline, yet the save still runs; the value only reaches the listener through
     * onFail.
     */
    int ErrorCode;

    /**
     * Constructor with parameters
     *
     * @param context  context of the application component
     * @param callback callback processes when task is running
     */
    public ISaveDatabaseBiz(Context context, IDatabaseListener callback) {
        this.mCallback = callback;
        this.mContext = context;
    }

    public void setSaveList(List<?> list) {
        this.saveList = list;
    }

    /**
     * set whether a progress dialog is shown while the task is running
     *
     * @param isAsyn
     */
    public void setAsyn(boolean isAsyn) {
        this.isAsyn = isAsyn;
    }

    @Override
    protected Object doInBackground(BaseDataSource... params) {
        if (saveList != null)
        // save data into database in background
        {
            // Uses only the first data source passed to execute, and passes true with the list; a
            // non-null return counts as success.
            return params[0].saveAllMassive(saveList, true);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        if (!AppHelper.isInternetConnected(mContext)) {
            ErrorCode = 1;
        }// not connected with internet

        if (mContext != null && isAsyn) {
            mProgress = new ProgressDialog(mContext);
            mProgress.setTitle("Getting data...");
            // Unlike INetWorkParamBiz, this dialog stays cancelable, so the user can close it
            // while the save goes on.
            mProgress.setMessage("Please wait....");
            mProgress.show();
        }
    }

    @Override
    protected void onPostExecute(Object obj) {
        if (mProgress != null && mProgress.isShowing()) {
            Context context = ((ContextWrapper) mProgress.getContext())
                    .getBaseContext();

            if (context instanceof Activity) {
                if (Build.VERSION.SDK_INT >= 17) {
                    // Skips dismissal if the host Activity is finishing or destroyed, with
                    // isDestroyed checked only on API 17 and above, where it exists.
                    if (!((Activity) context).isFinishing() && !((Activity) context)
                            .isDestroyed()) {
                        dismissWithTryCatch(mProgress);
                    }
                } else if (!((Activity) context).isFinishing()) {
                    dismissWithTryCatch(mProgress);
                }
            } else {
                dismissWithTryCatch(mProgress);
            }
        }

        if (mCallback == null)
            return;
        if (obj != null) {
            mCallback.onSucces(obj);

        } else {
            mCallback.onFail(ErrorCode);
        }
    }

    public void dismissWithTryCatch(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

}
