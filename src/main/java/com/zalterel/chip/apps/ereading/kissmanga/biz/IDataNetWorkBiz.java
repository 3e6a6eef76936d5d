package com.zalterel.chip.apps.ereading.kissmanga.biz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.zalterel.base.listener.IDataNetworkListener;
import com.zalterel.base.utils.AppHelper;
import com.zalterel.base.utils.GlobalUtils;
import com.zalterel.base.utils.LogUtils;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ChapterItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ChapterItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Loads one page of a comic's chapters: params are page, limit, the filter column and value
 * (film_id and the comic id), the order column and the order type. Chapters stored locally are
 * returned first; on a miss the "item" request fetches the page and the chapters it returns are
 * saved. The listener gets a List of ChapterItem, or onFail with 1 offline, 2 connection error, 3
 * read error, 0 otherwise.
 */
public class IDataNetWorkBiz extends AsyncTask<String, Void, List<ChapterItem>> {
    IDataNetworkListener mCallback;
    Context mContext;
    boolean isAsyn;
    ProgressDialog mProgress;
    int ErrorCode;

    public IDataNetWorkBiz(Context context, IDataNetworkListener cb) {
        mCallback = cb;
        mContext = context;
    }

    public void setAsyn(boolean isAsyn) {
        this.isAsyn = isAsyn;
    }

    @Override
    protected List<ChapterItem> doInBackground(String... params) {
        int page = Integer.parseInt(params[0]);
        int limit = Integer.parseInt(params[1]);
        ChapterItemDataSource dataSource = ChapterItemDataSource.getInstance(mContext);

        List<ChapterItem> local = dataSource.get_list_by_equal(page, limit, params[2], params[3], params[4], params[5]);
        if (local != null && local.size() > 0) {
            return local;
        }
        if (ErrorCode == 1) {
            return null;
        }
        String url = GlobalUtils.buildStringRequest("item", params[3], params[0], params[1]);
        try {
            String result = convertStreamToString(execute(url));
            if (result == null || result.isEmpty()) {
                return null;
            }
            ChapterItem.ListChapterWraper wraper = new Gson().fromJson(result, ChapterItem.ListChapterWraper.class);
            if (wraper == null || wraper.data == null) {
                return null;
            }
            if (wraper.data.size() > 0) {
                dataSource.saveAll(wraper.data);
            }
            return wraper.data;
        } catch (Exception ex) {
            LogUtils.e("IDataNetWorkBiz ex", ex.toString());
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
            mProgress.setCancelable(false);
            mProgress.show();
        }
    }

    @Override
    protected void onPostExecute(List<ChapterItem> result) {
        if (mProgress != null && mProgress.isShowing()) {
            // Dismissing over a finishing or destroyed activity can throw.
            Context context = ((ContextWrapper) mProgress.getContext()).getBaseContext();
            if (!(context instanceof Activity)
                    || (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())) {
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
     * Returns null on failure, with ErrorCode 3 when reading the response threw and 2 for earlier
     * errors.
     */
    private InputStream execute(String url) {
        try {
            LogUtils.e("execute", url);
            HttpURLConnection connection = (HttpURLConnection) (new URL(url).openConnection());
            connection.setReadTimeout(35000 /* milliseconds */);
            connection.setConnectTimeout(35000 /* milliseconds */);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            try {
                return connection.getInputStream();
            } catch (IOException ex) {
                ErrorCode = 3;
                LogUtils.e("IDataNetWorkBiz IOException", ex.toString());
                return null;
            }
        } catch (Exception e) {
            ErrorCode = 2;
            LogUtils.e("IDataNetWorkBiz Exception", e.toString());
        }
        return null;
    }

    private String convertStreamToString(InputStream is) throws IOException {
        if (is == null) {
            return "";
        }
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
    }

    public void dismissWithTryCatch(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
