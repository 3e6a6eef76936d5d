package com.zalterel.base.biz;

import com.zalterel.base.entity.BaseEntity;

/**
 * Callback of INetWorkBiz and the other network tasks. onFail gets the task's error code: 1
 * offline, 2 connection error, 3 read error, 0 otherwise.
 */
public interface INetWorkListener {
    void onSucces(BaseEntity entity);

    void onFail(int errorCode);
}
