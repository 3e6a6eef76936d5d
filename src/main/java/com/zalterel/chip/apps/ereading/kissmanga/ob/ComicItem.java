/*
 * Holds one comic record as Gson maps it from JSON, together with reading fields kept on the
 * client. toJSON serialises the whole object, and getLastTimeReading supplies a default for the
 * last reading time.
 */
package com.zalterel.chip.apps.ereading.kissmanga.ob;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ComicItem implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("content")
    public String content;

    @SerializedName("excerpt")
    public String excerpt;

    @SerializedName("slug")
    public String slug;

    public int reading;

    public int favourite;

    @SerializedName("image")
    public String image;

    @SerializedName("search")
    public String search;

    @SerializedName("metadata")
    public String metadata;

    @SerializedName("release_year")
    public String release_year;

    @SerializedName("duration")
    public String duration;

    @SerializedName("created_date")
    public String created_date;

    @SerializedName("updated_date")
    public String updated_date;

    @SerializedName("type")
    public String type;

    @SerializedName("top")
    public String top;

    @SerializedName("cinema")
    public String cinema;

    @SerializedName("date")
    public String date;

    @SerializedName("imdb")
    public String imdb;

    @SerializedName("author")
    public String author;

    @SerializedName("status")
    public String status;

    @SerializedName("rating")
    public String rating;

    @SerializedName("views")
    public int views;

    @SerializedName("likes")
    public int likes;

    @SerializedName("display")
    public String display;

    @SerializedName("poster")
    public String poster;

    @SerializedName("note")
    public String note;

    @SerializedName("season")
    public String season;

    @SerializedName("raw_data")
    public String raw_data;

    public int rotation;

    public String reading_tracking;

    public String last_time_reading;

    public String toJSON() {
        try {
            return new Gson().toJson(this);
        } catch (Exception ex) {
            // On any serialisation failure the trace is printed and null is returned, so callers
            // must handle a null result.
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Shape of a list response: a message number and the comics under data.
     */
    public class ListItemWrapper {

        @SerializedName("msgNo")
        public int msgNo;

        @SerializedName("data")
        public List<ComicItem> data;

    }

    public String getLastTimeReading() {
        // A null or empty value is replaced by "0" and stored, so the field itself is normalised
        // after the first call.
        if (last_time_reading == null || last_time_reading.equalsIgnoreCase(""))
            last_time_reading = "0";
        return last_time_reading;
    }

}
