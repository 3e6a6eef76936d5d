package com.zalterel.base.entity;

/**
 * A date offered for choosing: id is "MM-dd-yyyy", name the text shown.
 */
public class DisplayDate {

    public String id;

    public String name;
}
