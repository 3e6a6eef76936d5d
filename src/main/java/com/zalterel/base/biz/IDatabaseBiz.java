/*
 * Runs listAll on the first BaseDataSource on a background thread and delivers its return value to
 * an IDatabaseListener. It can also show a progress dialog while the query runs. Calling
 * setAsyn(true) before execute enables the dialog. onPostExecute dismisses the dialog only while
 * its Activity is still alive, then calls onSucces for a non-null result or onFail with ErrorCode.
 * ErrorCode is set only by the connectivity check and doInBackground does not read it, so listAll
 * runs even when offline.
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

public class IDatabaseBiz
		extends AsyncTask<BaseDataSource, Void, Object> {
	IDatabaseListener mCallback;
	Context mContext;
	boolean isAsyn;
	ProgressDialog mProgress;
	/**
	 * 0, or 1 when no connectivity was found in onPreExecute. It is used only as the onFail
	 * argument.
	 */
	int ErrorCode;

	public IDatabaseBiz(Context context, IDatabaseListener callback) {
		mCallback = callback;
		mContext = context;
	}

	public void setAsyn(boolean isAsyn) {
		this.isAsyn = isAsyn;
	}

	@Override
	protected Object doInBackground(BaseDataSource... params) {
		// A null return from listAll is the only path to onFail.
		return (params[0]).listAll();
	}

	@Override
	protected void onPreExecute() {
		if (!AppHelper.isInternetConnected(mContext)) {
			ErrorCode = 1;
		}
		if (mContext != null && isAsyn == true) {
			mProgress = new ProgressDialog(mContext);
			mProgress.setTitle("Getting data...");
			mProgress.setMessage("Please wait....");
			mProgress.show();
		}
	}

	@Override
	protected void onPostExecute(Object result) {

		if (mProgress != null && mProgress.isShowing()) {

			// The dialog's context is a wrapper, and its base context is checked for an Activity.
			Context context = ((ContextWrapper) mProgress.getContext()).getBaseContext();
			if (context instanceof Activity) {
				// isDestroyed exists only from API 17, so older versions check isFinishing alone.
				// The dismiss is skipped once the Activity is going away.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
						dismissWithTryCatch(mProgress);
					}
				} else {
					if (!((Activity) context).isFinishing()) {
						dismissWithTryCatch(mProgress);
					}
				}
			} else {
				dismissWithTryCatch(mProgress);
			}
		}
		if (mCallback == null) {
			return;
		}
		if (result != null) {
			mCallback.onSucces(result);
		} else {
			mCallback.onFail(ErrorCode);
		}
	}

	/**
	 * Prints and swallows any Exception thrown by dismiss, so a failed dismissal never stops the
	 * listener from being called.
	 */
	public void dismissWithTryCatch(Dialog dialog) {
		try {
			dialog.dismiss();
		} catch (final IllegalArgumentException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
		}
	}
}
