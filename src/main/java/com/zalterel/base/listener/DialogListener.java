package com.zalterel.base.listener;

/**
 * Result of a dialog. Each dialog uses the form that fits what it returns.
 */
public interface DialogListener {
    void onListen(Object object, int type);

    void onListen(String first, String second, int type);

    void onListen(String[] values, int[] types);
}
