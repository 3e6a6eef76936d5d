package com.zalterel.base.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zalterel.base.utils.AppHelper;
import com.zalterel.base.utils.MyFileHelper;

/**
 * This class is used to save a bitmap to the app folder
 */
public class SaveBiz extends AsyncTask<Bitmap, Void, MyFileHelper.SaveResult> {
    AdsListener mCallback;
    Context mContext;
    String filePath;
    String localPath;
    String type;
    int ErrorCode;

    /**
     * Constructor with parameters
     *
     * @param context  context of the application component
     * @param callback handle when the task is running
     * @param filePath path of the file to save
     * @param type     extension type of the file
     */
    public SaveBiz(Context context, AdsListener callback, String filePath,
                   String type) {
        this.mCallback = callback;
        this.mContext = context;
        this.filePath = filePath;
        this.type = type;
    }

    @Override
    protected MyFileHelper.SaveResult doInBackground(Bitmap... params) {
        // With no connection, nothing is written; the result code 1 goes to onFail.
        if (ErrorCode == 1) {
            MyFileHelper.SaveResult result = new MyFileHelper.SaveResult();
            result.result = ErrorCode;
            return result;
        }
        // Only the file name is taken from filePath; the file lands in the app folder with the
        // given type.
        String fileName = MyFileHelper.getFileNameFormPath(filePath);

        // Only the first bitmap is saved.
        return MyFileHelper.saveFileToAppFolder(mContext, params[0], fileName,
                type);
    }

    @Override
    protected void onPreExecute() {
        if (!AppHelper.isInternetConnected(mContext)) {
            ErrorCode = 1;
        }// not connected with internet
    }

    @Override
    protected void onPostExecute(MyFileHelper.SaveResult result) {
        if (mCallback != null) {
            // 11 and 9 are the result codes treated as success
            if (result.result == 11
                    || result.result == 9)
                mCallback.onSucces(result);
            else {
                // Every other code is forwarded as is, including 1 for no connection.
                mCallback.onFail(result.result);
            }
        }
    }
}
