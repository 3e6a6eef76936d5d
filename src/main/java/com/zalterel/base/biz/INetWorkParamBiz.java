/*
 * Runs a single HTTPS GET off the main thread and hands the reply to an INetWorkListener.
 * onPreExecute runs first on the main thread: it records ErrorCode 1 when there is no connection
 * and may show a blocking progress dialog. doInBackground then skips the request if that code is
 * set; otherwise it fetches the body with getDataFromUrl and wraps it with toNetWorkItem.
 * onPostExecute closes the dialog only if its host is still alive, then calls onSucces with the
 * item or onFail with ErrorCode.
 */
package com.zalterel.base.biz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.os.Build;

import com.zalterel.base.entity.NetWorkItem;
import com.zalterel.base.utils.AppHelper;
import com.zalterel.base.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * this class is used to fetching data from server use get method
 */
public class INetWorkParamBiz extends AsyncTask<String, Void, NetWorkItem> {
    INetWorkListener mCallback;
    Context mContext;
    /**
     * Stays 0 unless onPreExecute finds no connection and sets it to 1; onFail receives this
     * value, so a failed fetch while online reports 0.
     */
    int ErrorCode;
    /**
     * Created only when isAsyn is true and a context was given, so it may be null in
     * onPostExecute.
     */
    ProgressDialog mProgress;
    /**
     * Read in onPreExecute, so setAsyn must be called before execute; the default false shows no
     * dialog.
     */
    boolean isAsyn;

    /**
     * Constructor with parameter
     *
     * @param context  context of the application component
     * @param callback callback processes when task is running
     */
    public INetWorkParamBiz(Context context, INetWorkListener callback) {
        this.mCallback = callback;
        this.mContext = context;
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
    protected NetWorkItem doInBackground(String... params) {
        if (ErrorCode == 1)
            return null;

        // Only the first argument is used, and execute must be given at least one URL, or this
        // index throws.
        String url = params[0]; // get the url

        try {
            String JSONData = getDataFromUrl(url);

            // A null body (non-200 status or I/O error) or an empty one gives a null result, which
            // onPostExecute turns into onFail.
            if (JSONData != null && !JSONData.isEmpty()) { // check the json data
                // convert from json data into NetWorkItem
                LogUtils.e("INetWorkBiz Background", JSONData);
                // toNetWorkItem never returns null, so any non-empty body leads to onSucces, even
                // when it is not valid JSON.
                return toNetWorkItem(JSONData);
            } else {
                return null;
            }
        } catch (Exception ex) {
            LogUtils.e("INetWorkBiz ex", ex.toString());
            ex.printStackTrace();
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
            mProgress.setMessage("Please wait....");
            mProgress.setCancelable(false);
            mProgress.show();
        }
    }

    @Override
    protected void onPostExecute(NetWorkItem netWorkItem) {
        if (mProgress != null && mProgress.isShowing()) {
            // The dialog wraps the context it was built with; unwrapping it reaches the component
            // passed in, which is checked for a live Activity.
            Context context = ((ContextWrapper) mProgress.getContext())
                    .getBaseContext();

            if (context instanceof Activity) {
                // Activity.isDestroyed exists from API 17, so older versions can only check
                // isFinishing.
                if (Build.VERSION.SDK_INT >= 17) {
                    if (!((Activity) context).isFinishing() && !((Activity) context)
                            .isDestroyed()) {
                        // If the Activity is finishing or destroyed, the dialog is left alone,
                        // since dismissing a window whose host is gone can throw.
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
        if (netWorkItem != null) {
            mCallback.onSucces(netWorkItem);
        } else {
            mCallback.onFail(ErrorCode);
        }
    }

    /**
     * convert the json data into NetWorkItem
     *
     * @param- json data
     * @return- NetWorkItem
     */
    private NetWorkItem toNetWorkItem(String jsondata) {
        LogUtils.e("INetWorkBiz NewWorkItem", jsondata);
        NetWorkItem networkItem = new NetWorkItem();
        // The raw text is kept even when parsing fails below.
        networkItem.raw = jsondata;
        try {
            JSONObject json = new JSONObject(jsondata);

            networkItem.setMsgNo(json.getInt("msgNo"));
            networkItem.setData(json.getString("data"));
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.e("toNetWorkItem", ex.toString());
            // Any parse failure, such as a missing msgNo or data key, replaces msgNo with 3 but
            // still returns the item.
            networkItem.setMsgNo(3);
        }
        return networkItem;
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

    /**
     * get data from url
     *
     * @param- url
     * @return- json data
     */
    private String getDataFromUrl(String urladdress) {
        LogUtils.e("getDataFromUrl", urladdress);
        String data = null;
        HttpsURLConnection conn = null;
        try {
            URL url = new URL(urladdress);
            // The cast needs an https URL; otherwise the ClassCastException is caught in
            // doInBackground, which logs it and returns null.
            conn = (HttpsURLConnection) url.openConnection();
            conn.setAllowUserInteraction(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod("GET");
            // Limits each read to 15000 ms, that is 15 s; a longer wait ends in an IOException and
            // a null result.
            conn.setReadTimeout(15000);

            conn.connect();
            int response = conn.getResponseCode();

            if (response == HttpsURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so each one is put back; a one-line body "x"
                    // comes back as "x\n".
                    sb.append(line).append("\n");
                }
                in.close();
                data = sb.toString();
            } else {
                LogUtils.e("INET", response + "");
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("INET", e.toString());
        } finally {
            // Runs on success and on failure, so the connection is always released.
            if (conn != null)
                conn.disconnect();
        }
        return data;
    }
}
