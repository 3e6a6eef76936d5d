/*
 * Holds one chapter record as Gson maps it from JSON, plus reader state kept on the client. The
 * episodes field arrives as a JSON array stored in a string. toEpisodeItemList parses that string
 * once into numbered EpisodesItem objects and caches them in listEpisode. toJSON writes the whole
 * object back, and Gson writes the unannotated fields under their Java names.
 */
package com.zalterel.chip.apps.ereading.kissmanga.ob;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zalterel.base.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterItem implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("film_id")
    public String film_id;

    @SerializedName("episode_name")
    public String episode_name;

    @SerializedName("episode_no")
    public String episode_no;

    @SerializedName("content")
    public String content;

    @SerializedName("date")
    public String date;

    @SerializedName("image")
    public String image;

    @SerializedName("display")
    public String display;

    @SerializedName("source")
    public String source;

    @SerializedName("slug")
    public String slug;

    @SerializedName("episodes")
    public String episodes;

    @SerializedName("sort")
    public float sort;

    @SerializedName("metadata")
    public String metadata;

    @SerializedName("search")
    public String search;

    @SerializedName("sub")
    public String sub;

    @SerializedName("is_checked")
    public String is_checked;

    @SerializedName("note")
    public String note;

    @SerializedName("is_upcoming")
    public String is_upcoming;

    @SerializedName("upcoming_date")
    public String upcoming_date;

    @SerializedName("streaming_url")
    public String streaming_url;

    /**
     * Cache filled by toEpisodeItemList; once it is non-null, even if empty, episodes is not
     * parsed again.
     */
    public List<EpisodesItem> listEpisode;

    public float rotation;

    public int current_page;

    public String read;

    public String toJSON() {
        return new Gson().toJson(this);
    }

    /**
     * Shape of a list response: a message number and the chapters under data.
     */
    public class ListChapterWraper {

        public int msgNo;

        public List<ChapterItem> data;

    }

    public List<EpisodesItem> toEpisodeItemList() {
        if (listEpisode != null) {
            return listEpisode;
        }
        // With episodes null and no cache, the method returns null rather than an empty list.
        if (episodes != null) {
            listEpisode = new ArrayList<>();
            try {
                JSONArray jar = new JSONArray(episodes);
                if (jar != null && jar.length() > 0) {
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject jo = jar.getJSONObject(i);
                        EpisodesItem item = new Gson().fromJson(jo.toString(), EpisodesItem.class);
                        // Pages are numbered from 1. If episodes holds two objects and episode_no
                        // is "12", the items get pageIndex 1 and 2, and both get textDisplay
                        // "Chapter: 12".
                        item.pageIndex = i + 1;
                        item.textDisplay = "Chapter: " + episode_no;
                        listEpisode.add(item);
                    }
                }
            } catch (Exception ex) {
                // A malformed string is only logged; the list keeps the items added before the
                // failure and is returned as the cache.
                LogUtils.e("toEpisodeItemList", ex.toString());
            }
        }
        return listEpisode;
    }
}
