package com.zalterel.base.utils;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexHelper {
    public static boolean matcheTrackingId(String trackingId) {
        Pattern pattern;
        Matcher matcher;
        String TRACKING_ID_PATTERN = "[a-zA-Z0-9]+";
        // matches() needs the whole input to match, so only a non-empty id of letters and digits
        // returns true. A null id throws.
        pattern = Pattern.compile(TRACKING_ID_PATTERN);
        matcher = pattern.matcher(trackingId);
        boolean ret = matcher.matches();
        Log.e("matcheTrackingId", ret+"");
        return ret;
    }
}
