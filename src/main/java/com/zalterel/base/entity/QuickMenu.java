package com.zalterel.base.entity;

/**
 * A history entry as a menu row; value holds the tracking id.
 */
public class QuickMenu {

    public String name;

    public String value;

    public String data;

    public String track_sumary;

    public String created_date;
}
