/*
 * Models a tracking response: a message number, message text, summary and a list of Track entries,
 * built through two static factories. The NetWorkItem factory parses the raw reply with Gson and
 * copies it in. When msgNo is not 0, it replaces the list with a single Track that carries the
 * message and the current date. The String factory copies only the id and the track list.
 */
package com.zalterel.chip.apps.ereading.kissmanga.ob;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zalterel.base.entity.NetWorkItem;
import com.zalterel.base.utils.DateTimeHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackingItem implements Serializable {

    @SerializedName("trackId")
    private String trackId;

    /**
     * Not annotated, so Gson maps it by the name trackName; the NetWorkItem path fills it from the
     * parsed track id.
     */
    private String trackName;

    @SerializedName("msgNo")
    public int msgNo;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private List<Track> listTrack;

    @SerializedName("summary")
    public String summary;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * One status line of the tracking history; the error path fills only msg and time.
     */
    public class Track implements Serializable {

        @SerializedName("msg")
        public String msg;

        @SerializedName("time")
        public String time;

        @SerializedName("address")
        public String address;

        @SerializedName("date")
        public String date;

        @SerializedName("status")
        public String status;

        @SerializedName("icon_status")
        public String icon_status;

    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public static TrackingItem getTrackItem(String json) {
        return new TrackingItem(json);
    }



    public static TrackingItem getTrackItem(NetWorkItem ob) {
        return new TrackingItem(ob);
    }

    public int trackStatus;

    public TrackingItem() {

    }

    private TrackingItem(NetWorkItem ob) {
        try {
            // A null parse result or any exception leaves every field at its default; the
            // exception is only logged.
            TrackingItem item = new Gson().fromJson(ob.raw, TrackingItem.class);
            if (item != null) {
                Log.e("TrackingItem", String.valueOf(item.getTrackId()));
                // msgNo 0 means success, and the parsed fields are copied as they are.
                if (item.msgNo == 0) {
                    msgNo = item.msgNo;
                    msg = item.msg;
                    listTrack = item.getListTrack();
                    summary = item.getSummary();
                    trackId = item.getTrackId();
                    trackName = item.getTrackId();
                } else {
                    // Any other msgNo: for raw {"msgNo":2,"msg":"Not found"} the list holds one
                    // Track with msg "Not found" and time from DateTimeHelper.getCurrentDate().
                    msgNo = item.msgNo;
                    msg = item.msg;
                    listTrack = new ArrayList<>();
                    Track track = new Track();
                    track.msg = item.msg;
                    summary = item.getSummary();
                    track.time = DateTimeHelper.getCurrentDate();
                    listTrack.add(track);
                    trackId = item.getTrackId();
                    trackName = item.getTrackId();
                }
            }
        } catch (Exception e) {
            Log.e("TrackingItem", e.toString());
        }
    }

    private TrackingItem(String json) {
        try {
            TrackingItem item = new Gson().fromJson(json, TrackingItem.class);
            if (item != null) {
                // Only the id and the track list are taken; msgNo, msg and summary keep their
                // defaults.
                trackId = item.trackId;
                listTrack = item.listTrack;
            } else {
                setSummary(summary);
            }
        } catch (Exception e) {
            Log.e("TrackingItem", e.toString());
        }

    }

    public String getTrackId() {
        return trackId;
    }

    public List<Track> getListTrack() {
        // A fresh empty list is returned without being stored, so adding to it does not change
        // this item.
        if (listTrack == null) {
            return new ArrayList<>();
        }
        return listTrack;
    }

    /**
     * Shape with a message number and one nested TrackingItem.
     */
    class PackgeJson {

        public int msgNo;

        public TrackingItem item;

    }

}
