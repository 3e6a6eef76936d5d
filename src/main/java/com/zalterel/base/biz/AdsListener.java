package com.zalterel.base.biz;

/**
 * Callback of AdsBiz (the ad body as a String) and of DownloadFileBiz and SaveBiz (a
 * MyFileHelper.SaveResult). onFail gets the task's error or result code.
 */
public interface AdsListener {
    void onSucces(Object result);

    void onFail(int errorCode);
}
