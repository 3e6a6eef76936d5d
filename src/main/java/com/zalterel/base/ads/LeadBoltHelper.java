/*
 * getInstance creates the helper once, which starts the AppTracker session and asks for both
 * modules to be cached. Each later call only swaps in the new Activity. Module callbacks update
 * the ready flags and reload a module into the cache after it closes. The four show methods share
 * one counter, count, seeded from AppPref's click count. They open a module only on every
 * click_count-th call, unless ignore is set, and they increment count whether or not a module
 * opens.
 */
package com.zalterel.base.ads;

import android.app.Activity;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.zalterel.base.pref.AppPref;
import com.zalterel.base.utils.LogUtils;
import com.zalterel.chip.apps.ereading.kissmanga.HomeActivity;

/**
 * Singleton around AppTracker's "inapp" and "reward" modules; isInAppLoaded and isRewardLoaded track
 * whether each module is cached and ready. The callbacks use the Activity of the latest
 * getInstance call, which must be a HomeActivity, because the reward callbacks cast it.
 */
public class LeadBoltHelper {


    public static LeadBoltHelper instance;
    Activity mActivity;
    /**
     * count is shared by showReward and showInApp, so reward calls and in-app calls advance the
     * same counter. click_count is the interval between them.
     */
    int count, click_count;
    boolean isInAppLoaded = false;

    boolean isRewardLoaded = false;

    private AppModuleListener leadboltListener = new AppModuleListener() {

        @Override

        public void onModuleCached(final String adType) {


            // Posts the work to the current Activity's UI thread, so the flag changes and the
            // updateVideoAds call run there.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e("onModuleCached", adType);

                    if (adType.equalsIgnoreCase("inapp")) {
                        isInAppLoaded = true;
                    }
                    if (adType.equalsIgnoreCase("reward")) {
                        isRewardLoaded = true;
                        ((HomeActivity) mActivity).updateVideoAds(true);
                    }


                }
            });


        }

        @Override

        public void onModuleClicked(String adType) {
            LogUtils.e("onModuleClicked", adType);


        }

        @Override

        public void onModuleClosed(final String adType, boolean clicked) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e("onModuleClosed", adType);
                    // After a close, the module is asked into the cache again, and its flag stays
                    // false until onModuleCached reports it ready.
                    if (adType.equals("inapp")) {
                        AppTracker.loadModuleToCache(mActivity, "inapp");
                        isInAppLoaded = false;
                    } else if (adType.equals("reward")) {
                        AppTracker.loadModuleToCache(mActivity, "reward");
                        ((HomeActivity) mActivity).updateVideoAds(false);
                        isRewardLoaded = false;
                    }

                }
            });


        }


        @Override

        public void onModuleFailed(String adType, String errorMessage,

                                   boolean moduleClicked) {
            LogUtils.e("onModuleFailed", adType + " error " + errorMessage);

            // A failed reward module tells HomeActivity that no video is available. Unlike the
            // other callbacks, this one runs on whatever thread delivers it and leaves the ready
            // flags unchanged.
            if(adType.equals("reward")){
                ((HomeActivity) mActivity).updateVideoAds(false);
            }

        }

        @Override
        public void onModuleLoaded(String adType) {
            // Clears the ready flag when the module is reported as loaded, so no second show is
            // attempted until it is cached again.
            if (adType.equals("inapp")) {

                isInAppLoaded = false;
            } else if (adType.equals("reward")) {
                isRewardLoaded = false;
            }
        }

    };

    public static LeadBoltHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new LeadBoltHelper(activity);
        }
        // Runs on every call, so callbacks and later loadModule calls use the most recent
        // Activity.
        instance.mActivity = activity;
        return instance;
    }

    private LeadBoltHelper(Activity activity) {
        mActivity = activity;
        AppTracker.setModuleListener(leadboltListener);
        // Precondition: LipConst's current package must already be set, for example by
        // LipConst.initPackageItem, because it is read here and below without a null check.
        AppTracker.startSession(mActivity, LipConst.getCurrentPackage().getReward_ads());
        AppTracker.destroyModule();
        AppTracker.loadModuleToCache(mActivity, "inapp");
        AppTracker.loadModuleToCache(mActivity, "reward");
        count = AppPref.getInstance(activity).getClickCount();
        // A click count of zero is mapped to 5, so the modulo in the show methods never divides by
        // zero.
        click_count = LipConst.getCurrentPackage().getClick_count()==0?5:LipConst.getCurrentPackage().getClick_count();
    }

    // reward
    public boolean showReward() {
        LogUtils.e("showReward", count + " count vs " + click_count);
        // With click_count 5 and the reward cached, the call at count 0 opens it, the calls at
        // counts 1 to 4 return false, and count 5 is eligible again. If the reward is not cached
        // at count 5, count still becomes 6, and the next chance is at 10.
        if (isRewardLoaded && count % click_count == 0) {
            AppTracker.loadModule(mActivity, "reward");

            count++;
            return true;
        } else {
            count++;
            return false;
        }
    }

    public boolean showReward(boolean ignore) {

        LogUtils.e("showReward", count + " count vs " + click_count +" isRewordLoaded" + isRewardLoaded);
        // ignore skips the interval check but still needs a cached reward. The counter advances as
        // usual.
        if (isRewardLoaded && ((count % click_count == 0) || ignore)) {
            AppTracker.loadModule(mActivity, "reward");

            count++;
            return true;
        } else {
            count++;
            return false;
        }
    }

    public boolean showInApp() {

        LogUtils.e("showInApp", count + " count vs " + click_count);
        if (isInAppLoaded && count % click_count == 0) {
            AppTracker.loadModule(mActivity, "inapp");
            count++;
            return true;
        } else {
            count++;
            return false;
        }
    }

    public boolean showInApp(boolean ignore) {

        LogUtils.e("showInApp", count + " count vs " + click_count);
        // Same rule as showReward(boolean), applied to the in-app module and its own ready flag.
        if (isInAppLoaded && ((count % click_count == 0) || ignore)) {
            AppTracker.loadModule(mActivity, "inapp");
            count++;
            return true;
        } else {
            count++;
            return false;
        }
    }

}
