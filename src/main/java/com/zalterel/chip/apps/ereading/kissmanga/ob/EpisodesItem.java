/*
 * Describes one page or stream source of a chapter, with helpers that derive a raw name and an
 * absolute URL from stream_url.
 */
package com.zalterel.chip.apps.ereading.kissmanga.ob;

import com.google.gson.annotations.SerializedName;
import com.zalterel.base.utils.GlobalUtils;

import java.io.Serializable;

public class EpisodesItem implements Serializable {

    @SerializedName("server")
    public String server;

    @SerializedName("server_name")
    public String server_name;

    @SerializedName("stream_url")
    public String stream_url;

    private String rawStreamUrl;

    public int pageIndex;

    public String epsType;

    public String textDisplay;// episode_no

    public String getRawStreamUrl() {
        // Computed once from stream_url and then cached.
        if (rawStreamUrl == null) {
            rawStreamUrl = GlobalUtils.rawName(stream_url);
        }
        return rawStreamUrl;
    }

    public String getStreamUrl() {
        if (stream_url.contains("http"))
            return stream_url;
        return "http:" + stream_url;
    }


}
