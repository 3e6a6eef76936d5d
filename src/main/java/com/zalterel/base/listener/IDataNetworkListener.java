package com.zalterel.base.listener;

/**
 * Callback of the tasks that read the database first and the network on a miss.
 */
public interface IDataNetworkListener {
    void onSucces(Object result);

    void onFail(int errorCode);
}
