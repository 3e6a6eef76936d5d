/*
 * Keeps app settings in one private SharedPreferences file, named by GlobalUtils.getPrefName,
 * behind a single lazily created instance. Each getter reads one BasePreference key with a fixed
 * default, and each setter writes that key with commit(). toPackageItem turns the stored package
 * string into a PackageItem through JSONBiz. Callers reach the object only through getInstance,
 * because the constructor is private.
 */
package com.zalterel.base.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalterel.base.biz.JSONBiz;
import com.zalterel.base.entity.PackageItem;
import com.zalterel.base.utils.GlobalUtils;

public class AppPref extends BasePreference {
    public SharedPreferences mSharedPreferences;

    public String getAdsId() {
        return mSharedPreferences.getString(KEY_ADS_ID, "");
    }

    public long getLastday() {
        return mSharedPreferences.getLong(KEY_LAST_DAY, 0);
    }

    public String getPackageItem() {
        return mSharedPreferences.getString(KEY_PACKAGE, "");
    }

    public int getClickCount() {
        return mSharedPreferences.getInt(KEY_CLICK_COUNT, 0);
    }

    public int getScolldelay() {
        return mSharedPreferences.getInt(KEY_SCROLL_DELAY, 0);
    }

    public String getKeyDomain() {
        return null;
    }

    public long getFirstDayInstall() {
        return mSharedPreferences.getLong(KEY_FIRST_DAY_INSTALL, 0);
    }

    public void putKeydomain(String domain) {
        // Every put method here builds its own editor and calls commit(), which finishes the disk
        // write before returning, so a call on the main thread waits for that write.
        mSharedPreferences.edit().putString(KEY_DOMAIN, domain).commit();
    }

    public void putAdsId(String ads_id) {
        mSharedPreferences.edit().putString(KEY_ADS_ID, ads_id).commit();
    }

    public void putLastDay(long last_day) {
        mSharedPreferences.edit().putLong(KEY_LAST_DAY, last_day).commit();
    }

    public void putPackageItem(String packResponse) {
        mSharedPreferences.edit().putString(KEY_PACKAGE, packResponse).commit();
    }

    @Override
    public void putClickcount(int count) {
        mSharedPreferences.edit().putInt(KEY_CLICK_COUNT, count).commit();
    }

    @Override
    public void putScrolldelay(int delay) {
        mSharedPreferences.edit().putInt(KEY_SCROLL_DELAY, delay).commit();
    }

    @Override
    public void putFirstDayInstall(long firstDay) {
        mSharedPreferences.edit().putLong(KEY_FIRST_DAY_INSTALL, firstDay).commit();
    }

    public PackageItem toPackageItem() {
        // When nothing has been stored, JSONBiz receives the empty default from getPackageItem.
        return JSONBiz.toPackageItem(getPackageItem());
    }

    public static AppPref myPref;

    /**
     * The first call fixes the Context used to open the file; later calls return the cached
     * instance and ignore their argument.
     */
    public static AppPref getInstance(Context mContext) {
        if (myPref == null) {
            myPref = new AppPref(mContext);
        }
        return myPref;
    }

    private AppPref(Context mContext) {
        mSharedPreferences = mContext.getSharedPreferences(GlobalUtils.getPrefName(mContext), Context.MODE_PRIVATE);
    }



    public void putBroadcast(long date) {
        mSharedPreferences.edit().putLong(KEY_BROADCAST, date).commit();
    }

    /**
     * The default is computed on every read, so an unset value moves with the clock: each call
     * returns the current time plus 86,400,000 ms (24 hours) until putBroadcast stores a fixed
     * value.
     */
    public long getBroadcast() {
        // Defaults to one day from now
        return mSharedPreferences.getLong(KEY_BROADCAST, System.currentTimeMillis() + 86400000L);
    }

    public void putDelayTime(long delay) {
        // A zero or negative delay is stored as 10000 ms, the same value getDelayTime returns when
        // nothing is stored; for example, putDelayTime(-5) stores 10000.
        if (delay <= 0)
            delay = 10000;
        mSharedPreferences.edit().putLong(KEY_DELAYTIME, delay).commit();
    }

    public long getDelayTime() {
        return mSharedPreferences.getLong(KEY_DELAYTIME, 10000);
    }


    public void putLastTrackingId(String trackingId) {
        mSharedPreferences.edit().putString(KEY_LASTTRACKING_ID, trackingId).commit();
    }

    public String getLastTrackingId() {
        return mSharedPreferences.getString(KEY_LASTTRACKING_ID, "");
    }

    public boolean isContentRating() {
       // Reads as true until setContentRating has stored a value.
       return mSharedPreferences.getBoolean(KEY_CONTENT_RATING, true);
    }

    public void setContentRating(boolean isContentRating) {
        mSharedPreferences.edit().putBoolean(KEY_CONTENT_RATING, isContentRating).commit();
    }
}
