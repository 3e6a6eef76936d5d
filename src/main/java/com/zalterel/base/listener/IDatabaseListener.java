package com.zalterel.base.listener;

/**
 * Callback of the database tasks: onSucces gets the non-null result, onFail the error code.
 */
public interface IDatabaseListener {
    void onSucces(Object result);

    void onFail(int errorCode);
}
