package com.zalterel.base.db;

/**
 * A history row (table TrackingIdItem), read back by HistotyDataSource.
 */
public class TrackingIdItem {

    public String id;

    public String name;

    public String track_id;

    public String data;

    public String track_sumary;

    public String created_date;

    public TrackingIdItem() {
    }
}
