package com.zalterel.base.utils;

import com.zalterel.base.ads.LipConst;
import com.zalterel.chip.apps.ereading.kissmanga.AppData;

public class UrlUtils {

    /**
     * Built on AppData.BASE_DOMAIN as it is when called, e.g. "d/ajax_ads.ajax?package=p&v=3".
     */
    public static String getPackageRequest(String packageName, String versionCode) {
        return LipConst.getRequestUrl(AppData.BASE_DOMAIN, packageName) + "&v=" + versionCode;
    }

    /**
     * The token is appended as given, without URL encoding.
     */
    public static String getRegisterRequest(String packageName, String versionCode, String token) {
        return AppData.BASE_DOMAIN + "/register.ajax?package=" + packageName + "&v=" + versionCode
                + "&token=" + token;
    }
}
