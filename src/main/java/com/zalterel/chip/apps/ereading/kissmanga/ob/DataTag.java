package com.zalterel.chip.apps.ereading.kissmanga.ob;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A list of genres as the server sends it: {"msgNo": n, "data": [...]}.
 */
public class DataTag {

    @SerializedName("msgNo")
    public int msgNo;

    @SerializedName("data")
    public List<TagItem> data;
}
