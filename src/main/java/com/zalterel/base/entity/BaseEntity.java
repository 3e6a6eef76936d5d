package com.zalterel.base.entity;

/**
 * Base of the objects handed to INetWorkListener. raw keeps the whole response body, which the
 * callers parse with Gson.
 */
public class BaseEntity {

    public String raw;

    public BaseEntity() {
    }
}
