package com.zalterel.base.biz;

import android.os.HandlerThread;

/**
 * A background thread with its own looper for download work.
 */
public class HandlerDownloadThread extends HandlerThread {

    public HandlerDownloadThread(String name) {
        super(name);
    }
}
