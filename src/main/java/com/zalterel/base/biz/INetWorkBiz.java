/*
 * Fetches text with a plain HTTP GET on a background thread, parses it as JSON into a NetWorkItem
 * and reports it to an INetWorkListener. It can also show a non-cancelable progress dialog.
 * onPreExecute records ErrorCode 1 when offline and shows the dialog if setAsyn(true) was called
 * first. execute opens the connection with 35 s timeouts and records 2 or 3 on failure.
 * convertStreamToString and toNetWorkItem turn the body into an item. onPostExecute dismisses the
 * dialog while its Activity is alive, then calls onSucces with the item or onFail with ErrorCode.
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
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class INetWorkBiz extends AsyncTask<String, Void, NetWorkItem> {
    INetWorkListener mCallback;
    Context mContext;
    boolean isAsyn;
    ProgressDialog mProgress;
    /**
     * 0 by default, 1 when offline, 2 when connection setup fails and 3 when the response stream
     * cannot be opened.
     */
    int ErrorCode;

    public INetWorkBiz(Context context, INetWorkListener cb) {
        mCallback = cb;
        mContext = context;
    }

    public void setAsyn(boolean isAsyn) {
        this.isAsyn = isAsyn;
    }

    @Override
    protected NetWorkItem doInBackground(String... url) {

        // Offline detected in onPreExecute; onPostExecute reports onFail(1).
        if (ErrorCode == 1) {
            return null;
        }
        String result = null;
        String _url = url[0];

        try {
            // A failed execute yields null, which becomes "" and then null below, so onFail gets 2
            // or 3.
            result = convertStreamToString(execute(_url));
            if (result == null || result.isEmpty()) {
                return null;
            }
            LogUtils.e("INetWorkBiz Background", result);
            // The item is never null, so a non-empty body always reaches onSucces, with msgNo 3 if
            // its JSON did not parse.
            return toNetWorkItem(result);
        } catch (Exception ex) {
            // Errors while reading the stream leave ErrorCode at 0, so onFail(0) follows.
            LogUtils.e("INetWorkBiz ex", ex.toString());
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        if (!AppHelper.isInternetConnected(mContext)) {
            ErrorCode = 1;
        }
        if (mContext != null && isAsyn) {
            mProgress = new ProgressDialog(mContext);
            mProgress.setTitle("Getting data...");
            mProgress.setMessage("Please wait....");
            // The dialog cannot be dismissed by the user and stays up until onPostExecute.
            mProgress.setCancelable(false);
            mProgress.show();
        }
    }

    @Override
    protected void onPostExecute(NetWorkItem result) {

        if (mProgress != null && mProgress.isShowing()) {

            // The dialog's context is a wrapper, and its base context is checked for an Activity.
            Context context = ((ContextWrapper) mProgress.getContext()).getBaseContext();
            if (context instanceof Activity) {
                // isDestroyed exists only from API 17. The dismiss is skipped once the Activity is
                // going away.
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

    private InputStream execute(String url) {
        InputStream result = null;
        try {
            LogUtils.e("execute", url);
            HttpURLConnection connection = (HttpURLConnection) (new URL(url).openConnection());
            // The same 35 s limit applies to connecting and to each read.
            connection.setReadTimeout(35000 /* milliseconds */);
            connection.setConnectTimeout(35000 /* milliseconds */);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            try {
                // getInputStream throws IOException for HTTP error statuses as well as I/O
                // failures, so a 404 is reported as code 3.
                result = connection.getInputStream();
            } catch (IOException ex) {
                ErrorCode = 3;
                LogUtils.e("INetWorkBiz IOException", ex.toString());
                ex.printStackTrace();
                return null;
            }

        } catch (Exception e) {
            ErrorCode = 2;
            LogUtils.e("INetWorkBiz Exception", e.toString());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Decodes UTF-8 in 1024-char chunks and closes the stream even when reading throws. A null
     * stream yields "" rather than null.
     */
    public String convertStreamToString(InputStream is) throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 1024);
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }

    /**
     * raw always keeps the text. Invalid JSON or a missing msgNo or data key sets msgNo to 3,
     * overwriting any msgNo already read.
     */
    private NetWorkItem toNetWorkItem(String res) {
        LogUtils.e("INetWorkBiz NewWorkItem", res);
        NetWorkItem item = new NetWorkItem();
        item.raw = res;
        try {
            JSONObject js = new JSONObject(res);
            item.setMsgNo(js.getInt("msgNo"));
            item.setData(js.getString("data"));
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.e("toNetWorkItem", ex.toString());
            item.setMsgNo(3);
        }
        return item;
    }

    public void dismissWithTryCatch(Dialog dialog) {
        try {
            //dismiss the dialog
            dialog.dismiss();
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
        }
    }
}
