/*
 * Keeps the app's ad configuration in static fields, the current PackageItem and the AdsUtils
 * built from it, and assembles backend request URLs. initHelper must run initPackageItem before
 * initAdsHelper, because the latter does nothing while packageItem is null. updatePackage copies
 * new values into the existing PackageItem instead of replacing it, so objects that already hold a
 * reference to it, such as AdsUtils, see the changes. The version helpers return fallback values
 * when the package lookup fails.
 */
package com.zalterel.base.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.zalterel.base.entity.PackageItem;
import com.zalterel.base.pref.AppPref;

public class LipConst {
    public static final String REQUEST_DOMAIN_DEF = "http://ads-backend.example";
    public static final String REQUEST_CONTROLLER = "ajax_ads.ajax";
    public static final String REQUEST_FEEDBACK_CONTROLLER = "ajax-feedback.ajax";
    public static final String REQUEST_MORE_GAME_CONTROLLER = "ajax-moreapps.ajax";
    public static final String REQUEST_PARAMETER = "?package=%s";
    public final static int TYPE_DOMAIN = 1;
    public final static int TYPE_ADS = 2;
    public final static int TYPE_UPDATE = 3;
    public final static int TYPE_DATA = 4;
    public final static int PLAY_STORE = 1;
    public final static int OTHER_STORE = 2;

    public static final String APP_SHARED_PREFENCE_NAME = "LENNY_SHARED";

    public static AdsUtils adsHelper;
    public static PackageItem packageItem;
    static final String _SLASH = "/";

    /**
     * doMain becomes part of the format pattern, so it must not contain '%'. For example, domain D
     * and package a.b give D/ajax_ads.ajax?package=a.b.
     */
    public static String getRequestUrl(String doMain, String packageName) {
        return String.format(doMain + _SLASH
                + REQUEST_CONTROLLER + REQUEST_PARAMETER, packageName);
    }

    public static String getMoreUrl(String doMain, String packageName) {
        return String.format(doMain + _SLASH
                + REQUEST_MORE_GAME_CONTROLLER + REQUEST_PARAMETER, packageName);
    }

    /**
     * Always uses the fixed default domain, and no format call is involved.
     */
    public static String getFeedBackUrl() {
        return REQUEST_DOMAIN_DEF + _SLASH
                + REQUEST_FEEDBACK_CONTROLLER;
    }

    public static PackageItem getCurrentPackage() {
        return packageItem;
    }

    public static AdsUtils getCurrentAdsUils() {
        return adsHelper;
    }

    /**
     * When an item already exists, only the fields listed below are copied into it, and a null
     * argument then throws NullPointerException. When no item exists, the argument itself is
     * stored, even if it is null.
     */
    public static void updatePackage(PackageItem packageItem) {
        if (LipConst.packageItem != null) {

            LipConst.packageItem.setAds_id(packageItem.getAds_id());
            LipConst.packageItem.setAds_interstitial_id(packageItem.getAds_interstitial_id());
            LipConst.packageItem.setId(packageItem.getId());
            LipConst.packageItem.setImage(packageItem.getImage());
            LipConst.packageItem.setChplay_link(packageItem.getChplay_link());
            LipConst.packageItem.setPackage_id(packageItem.getPackage_id());
            LipConst.packageItem.setDescription(packageItem.getDescription());
            LipConst.packageItem.setDomain(packageItem.getDomain());
            LipConst.packageItem.setLastest_version(packageItem.getLastest_version());
            LipConst.packageItem.setAlt_url(packageItem.getAlt_url());
            LipConst.packageItem.setShow_ads(packageItem.getShow_ads());
            LipConst.packageItem.setSys_id(packageItem.getSys_id());

            LipConst.packageItem.setSuddenAds(packageItem.getShowAdsSudden());
            LipConst.packageItem.setBackAds(packageItem.getShowAdsBack());
            LipConst.packageItem.setExitAds(packageItem.getShowAdsExit());
            LipConst.packageItem.setDelaySecond(packageItem.getDelaySecond());
            LipConst.packageItem.api_request = packageItem.api_request;
            LipConst.packageItem.expire_date = packageItem.expire_date;
            LipConst.packageItem.alt_package = packageItem.alt_package;
            LipConst.packageItem.chartboost_ads_id = packageItem.chartboost_ads_id;
            LipConst.packageItem.leadbolt_ads_id = packageItem.leadbolt_ads_id;
            LipConst.packageItem.start_app_id = packageItem.start_app_id;

        } else {
            LipConst.packageItem = packageItem;
        }
    }

    /**
     * Returns 0 if the package lookup throws.
     */
    public static final int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
            Log.e("getversion", e.toString());
            e.printStackTrace();
        }
        return versionCode;
    }

    public static final String getVersionName(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the lookup throws.
        return "1.1";
    }

    /**
     * Initializes the package item and the ads helper.
     */
    public static void initHelper(Context context) {
        initPackageItem(context);
        initAdsHelper(context);
    }

    /**
     * Loads the package item from the preferences if it is not set yet.
     */
    public static void initPackageItem(Context context) {
        if (packageItem == null) {
            // If AppPref yields null, packageItem stays null and initAdsHelper does nothing.
            packageItem = AppPref.getInstance(context).toPackageItem();
        }
    }

    /**
     * Runs only once a package exists and no helper has been built. A click count of zero from the
     * package would set AdsUtils' interval to zero. The counter is seeded from AppPref.myPref, the
     * static AppPref instance.
     */
    public static void initAdsHelper(Context context) {
        if (packageItem != null && adsHelper == null) {
            adsHelper = AdsUtils.getInstance(context, packageItem);
            adsHelper.setRountimeAds(packageItem.getClick_count());
            AdsUtils.setCount(AppPref.myPref.getClickCount());
        }
    }


}
