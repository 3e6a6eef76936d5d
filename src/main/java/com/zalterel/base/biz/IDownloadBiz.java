/*
 * Downloads text over HTTPS on a background thread, parses it as JSON into a NetWorkItem and
 * reports it to an INetWorkListener. It can also show a progress dialog while the request runs.
 * onPreExecute records ErrorCode 1 when offline and creates the dialog if setAsyn(true) was called
 * before execute. doInBackground then reads the body through getDataFromUrl and converts it with
 * toNetWorkItem. onPostExecute dismisses the dialog while its Activity is alive and calls onSucces
 * for any item or onFail with ErrorCode. Separately, execute builds a form-encoded request from a
 * query id and variables string and opens its response, and convertStreamToString reads any stream
 * as UTF-8.
 */
package com.zalterel.base.biz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.zalterel.base.entity.NetWorkItem;
import com.zalterel.base.utils.AppHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class IDownloadBiz extends AsyncTask<String, Void, NetWorkItem> {
    INetWorkListener mCallback;
    Context mContext;
    boolean isAsyn;
    ProgressDialog mProgress;
    /**
     * 0 by default. It is set to 1 when offline, and execute sets 2 or 3. getDataFromUrl never
     * changes it.
     */
    int ErrorCode;

    public IDownloadBiz(Context context, INetWorkListener cb) {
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
        // Only the first URL is used.
        String _url = url[0];

        try {
            // getDataFromUrl returns null for a non-200 status or an IOException without setting
            // ErrorCode, so onFail receives 0 in those cases.
            result = getDataFromUrl(_url);
            if (result == null || result.isEmpty()) {
                return null;
            }
            Log.e("INetWorkBiz Background", result);
            // toNetWorkItem never returns null, so any non-empty body reaches onSucces even when
            // its JSON did not parse. In that case the item carries msgNo 3.
            return toNetWorkItem(result);
        } catch (Exception ex) {
            Log.e("INetWorkBiz ex", ex.toString());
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

    private InputStream execute(String url, String data, String queryId) {
        InputStream result = null;
        try {
            Log.e("execute", url);
            Log.e("execute", data);
            URL _url = new URL(url);
            // A LinkedHashMap keeps insertion order, so query_id always precedes variables in the
            // encoded body.
            Map<String, Object> params = new LinkedHashMap<>();

            // A null queryId falls back to a built-in id.
            params.put("query_id", queryId == null ? "17875800862117404" : queryId);
            params.put("variables", data);

            StringBuilder postData = new StringBuilder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // '&' goes only between pairs. For example, data "{}" encodes as
                // query_id=<id>&variables=%7B%7D.
                if (postData.length() != 0) {
                    postData.append('&');
                }
                postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                postData.append('=');
                postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            byte[] postDataBytes = postData.toString().getBytes("UTF-8");

            HttpURLConnection connection = (HttpURLConnection) (_url.openConnection());

            connection.setRequestMethod("GET");

            connection.setDoInput(true);
            // setDoOutput(true) must come before getOutputStream, which writes the encoded pairs
            // before the response is requested.
            connection.setDoOutput(true);
            connection.getOutputStream().write(postDataBytes);
            // Failure to open the response is code 3. Earlier failures, such as a malformed URL or
            // the body write, fall to the outer catch as code 2.
            try {
                result = connection.getInputStream();
            } catch (IOException ex) {
                ErrorCode = 3;
                Log.e("INetWorkBiz IOException", ex.toString());
                ex.printStackTrace();
                return null;
            }

        } catch (Exception e) {
            ErrorCode = 2;
            Log.e("INetWorkBiz Exception", e.toString());
            e.printStackTrace();
        }
        return result;
    }
    private String getDataFromUrl(String url) {
        String result=null;
        Log.e("getDataFromUrl",url);
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) (new URL(url).openConnection());
            connection.setAllowUserInteraction(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod("GET");
            connection.connect();
            // Only a 200 response is read. Any other status is logged and the method returns null.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                // Read as UTF-8. readLine drops terminators and "\n" is re-added: "a\r\nb" becomes
                // "a\nb\n".
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                in.close();
                result = sb.toString();
            } else {
                Log.e("INET", "" + responseCode);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("INET",e.toString());
        } finally {
            // disconnect runs on every path, including after a read error.
            if (connection != null)
                connection.disconnect();
        }
        return result;
    }
    /**
     * Decodes UTF-8 in 1024-char chunks and closes the stream even when reading throws. A null
     * stream yields "".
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
     * raw always keeps the full text. Invalid JSON or a missing msgNo or data key sets msgNo to 3.
     * For example, {"msgNo":0} first sets 0, then getString("data") throws and msgNo becomes 3.
     */
    private NetWorkItem toNetWorkItem(String res) {
        Log.e("INetWorkBiz NewWorkItem", res);
        NetWorkItem item = new NetWorkItem();
        item.raw = res;
        try {
            JSONObject js = new JSONObject(res);
            item.setMsgNo(js.getInt("msgNo"));
            item.setData(js.getString("data"));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("toNetWorkItem", ex.toString());
            item.setMsgNo(3);
        }
        return item;
    }

    /**
     * Prints and swallows any Exception thrown by dismiss.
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
