package com.zalterel.base.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * A message for each error code of INetWorkBiz: 1 offline, 2 connection error, 3 read error,
     * anything else a general failure.
     */
    public static String msgValue(int code) {
        switch (code) {
            case 1:
                return "No internet connection";
            case 2:
                return "Cannot connect to the server";
            case 3:
                return "Cannot read data from the server";
            default:
                return "Something went wrong, please try again";
        }
    }

    public static void show(Context context, int code) {
        show(context, msgValue(code));
    }

    /**
     * A null context (a fragment already detached) shows nothing.
     */
    public static void show(Context context, String msg) {
        if (context == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
