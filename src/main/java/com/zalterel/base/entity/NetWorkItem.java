package com.zalterel.base.entity;

/**
 * A server reply {"msgNo": n, "data": ...}: data holds the "data" value as text, raw the whole
 * body.
 */
public class NetWorkItem extends BaseEntity {

    private int msgNo;
    private String data;
    private int type;

    public void setMsgNo(int msgNo) {
        this.msgNo = msgNo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }
}
