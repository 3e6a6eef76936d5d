package com.zalterel.base.entity;

/**
 * A search query kept as a suggestion (table SearchSuggestItem). The query is both id and data.
 */
public class SearchSuggestItem {

    public String id;

    public String data;

    public long last_modified;

    public SearchSuggestItem() {
    }
}
