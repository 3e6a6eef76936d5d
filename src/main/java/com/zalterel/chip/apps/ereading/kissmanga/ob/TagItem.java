package com.zalterel.chip.apps.ereading.kissmanga.ob;

import com.google.gson.annotations.SerializedName;

/**
 * A genre (table TagItem), also used for the options of the choice dialogs; isCheck marks the
 * chosen ones.
 */
public class TagItem {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("slug")
    public String slug;

    public boolean isCheck;

    public TagItem() {
    }
}
