/*
 * Defines the stored-settings contract: the key strings that subclasses use as SharedPreferences
 * keys, abstract getters and setters for each value, and one concrete method, getRequestDomain,
 * that returns the constant BaseData.BASE_DOMAIN.
 */
package com.zalterel.base.pref;

import com.zalterel.base.data.BaseData;
import com.zalterel.base.entity.PackageItem;

public abstract class BasePreference {
    /**
     * Each key's string is the name stored in the preferences file, so changing one leaves values
     * saved under the old name unreachable.
     */
    public static final String KEY_ADS_ID = "KEY_ADS_ID";
    public static final String KEY_LAST_DAY = "KEY_LAST_DAY";
    public static final String KEY_CLICK_COUNT = "KEY_CLICK_COUNT";
    public static final String KEY_SCROLL_DELAY = "KEY_SCROLL_DELAY";
    public static final String KEY_PACKAGE = "KEY_PACKAGE";
    public static final String KEY_FIRST_DAY_INSTALL = "KEY_FIRST_DAY_INSTALL";
    public static final String KEY_DOMAIN = "KEY_DOMAIN";
    public static final String KEY_BROADCAST = "KEY_BROADCAST";
    public static final String KEY_DELAYTIME = "KEY_DELAYTIME";
    public static final String KEY_LASTTRACKING_ID = "KEY_LASTTRACKING_ID";
    public static final String KEY_CONTENT_RATING = "KEY_CONTENT_RATING";

    public abstract String getKeyDomain();

    /**
     * Returns the constant without consulting getKeyDomain or the stored KEY_DOMAIN value; a
     * subclass must override it to change the domain.
     */
    public String getRequestDomain() {
        return BaseData.BASE_DOMAIN;
    }


    public abstract PackageItem toPackageItem();

    public abstract String getAdsId();

    public abstract long getLastday();

    public abstract String getPackageItem();

    public abstract int getClickCount();

    public abstract int getScolldelay();

    public abstract long getFirstDayInstall();

    public abstract void putKeydomain(String domain);

    public abstract void putAdsId(String ads_id);

    public abstract void putLastDay(long time);

    public abstract void putPackageItem(String response);

    public abstract void putClickcount(int count);

    public abstract void putScrolldelay(int delay);

    public abstract void putFirstDayInstall(long ldate);
}
