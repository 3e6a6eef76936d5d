/*
 * Holds one AdMob banner and one interstitial for the app. The first getInstance call builds the
 * object from plain ids or from a PackageItem, and initAds creates and requests each ad whose id
 * is set. Later getInstance calls return that same object and ignore their arguments. The
 * interstitial reloads itself after each close. permitshowAds uses the static count and _ROUTIME
 * to show it on every N-th call, while permitshowAdsSuddenly shows it whenever it is loaded.
 */
package com.zalterel.base.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zalterel.base.entity.BaseEntity;
import com.zalterel.base.entity.PackageItem;
import com.zalterel.base.utils.LogUtils;

public class AdsUtils extends BaseEntity {
    /**
     * The interstitial interval read by permitshowAds. It is static, and setRountimeAds overwrites
     * it for the whole process.
     */
    static int _ROUTIME = 20;
    /**
     * A static call counter shared by every caller of permitshowAds. LipConst.initAdsHelper seeds
     * it from the click count in AppPref.
     */
    static int count = 0;
    public static AdsUtils instance;
    private final Object mLock = new Object();
    AdView adView;
    Context mContext;
    PackageItem adsItem;
    String adsId, i_adsId, reward_ads;
    InterstitialAd mInterstitialAd;
    private boolean mIsRewardedVideoLoading;

    private AdsUtils(Context context, String adsId, String i_adsId) {
        super();
        this.mContext = context;
        this.adsId = adsId;
        this.i_adsId = i_adsId;
        initAds();
    }

    private AdsUtils(Context context, String adsId, String i_adsId,
                     String reward_ads) {
        super();
        this.mContext = context;
        this.adsId = adsId;
        this.i_adsId = i_adsId;
        this.reward_ads = reward_ads;
        initAds();
    }

    /**
     * A null packageItem leaves every id null, so initAds builds no ads. It also leaves adsItem
     * null, which skips the show_ads check.
     */
    private AdsUtils(Context context, PackageItem packageItem) {
        this.mContext = context;
        this.adsItem = packageItem;
        if (packageItem != null) {
            adsId = packageItem.getAds_id();
            i_adsId = packageItem.getAds_interstitial_id();
            reward_ads = packageItem.getReward_ads();
        }
        initAds();
    }

    public AdView getAdView() {
        return adView;
    }

    /**
     * Builds the object only on the first call. After that the context and ids passed in have no
     * effect.
     */
    public static AdsUtils getInstance(Context context, String adsId,
                                       String i_adsId) {
        if (instance == null)
            instance = new AdsUtils(context, adsId, i_adsId);
        return instance;
    }

    public static AdsUtils getInstance(Context context, PackageItem packageItem) {
        if (instance == null)
            instance = new AdsUtils(context, packageItem);
        return instance;
    }

    public static int getCount() {
        return count;
    }

    public static void setCount(int count) {
        AdsUtils.count = count;
    }

    public void setRountimeAds(int rountime) {
        _ROUTIME = rountime;
    }

    public InterstitialAd getmInterstitialAd() {
        return mInterstitialAd;
    }

    /**
     * Ads are created unless adsItem is set with show_ads 0. A null or empty id skips that ad type,
     * leaving getAdView or getmInterstitialAd null.
     */
    private void initAds() {
        if (adsItem != null && adsItem.getShow_ads() == 0)
            return;
        initBannerAds();
        initInterstitailAds();
    }

    /**
     * Set adsId for AdView
     */
    private void initBannerAds() {
        if (adsId == null || adsId.equalsIgnoreCase(""))
            return;
        adView = new AdView(mContext);
        adView.setAdUnitId(adsId);
        adView.setAdSize(AdSize.SMART_BANNER);
        requestBannerAds();
    }

    public void requestBannerAds() {
        if (adView == null)
            return;
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("59D9F29B3E1BE59E4CDE5427C5F81DE8")
                .addKeyword("auto").build();

        adView.loadAd(adRequest);
        // The tag serves as a load flag that other code can read: -1 until this request succeeds,
        // 0 after onAdLoaded, and back to -1 on failure.
        adView.setTag(Integer.valueOf(-1));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtils.e("onAdFailedToLoad Banner", errorCode + "");
                adView.setTag(Integer.valueOf(-1));
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                LogUtils.e("onAdLoaded Banner", "onAdLoaded");
                adView.setTag(Integer.valueOf(0));
                super.onAdLoaded();
            }
        });
    }

    /**
     * Set adsId for Interstitial
     */
    private void initInterstitailAds() {
        if (i_adsId == null || i_adsId.equalsIgnoreCase(""))
            return;
        mInterstitialAd = new InterstitialAd(mContext);
        LogUtils.e("ads id", i_adsId);
        mInterstitialAd.setAdUnitId(i_adsId);
        LogUtils.e("ads initInterstitailAds", i_adsId);
        requestNewInterstitial();
        // Requesting again in onAdClosed means the next show has a fresh ad, because a shown
        // interstitial is not loaded any more.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                LogUtils.e("initInterstitailAds", "onAdClosed");
                requestNewInterstitial();
            }

            @Override
            public void onAdLoaded() {
                LogUtils.e("initInterstitailAds", "onAdLoaded");
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                LogUtils.e("initInterstitailAds onAdFailedToLoad", "onAdLoaded " + errorCode);
                super.onAdFailedToLoad(errorCode);
            }

        });
    }

    public void requestNewInterstitial() {
        if (mInterstitialAd == null) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("59D9F29B3E1BE59E4CDE5427C5F81DE8").build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Every call increments count, whether or not the ad shows. For example, with _ROUTIME 20 and
     * a loaded ad, the calls at count 0 to 19 return false, and the call at count 20 shows the ad
     * and returns true. If the ad is not loaded at count 20, count still moves to 21, so the next
     * chance is at 40. _ROUTIME must not be zero, because once count is nonzero, count % 0 throws
     * ArithmeticException.
     */
    public boolean permitshowAds() {
        LogUtils.e("ads permitshowAds", count + " vs " + _ROUTIME);
        if (getmInterstitialAd() != null && getmInterstitialAd().isLoaded()) {
            if (count != 0 && count % _ROUTIME == 0) {
                increaseCount();
                showInterstitialAds();
                return true;
            }
            increaseCount();
            return false;
        } else {
            increaseCount();
            requestNewInterstitial();
            return false;
        }
    }

    /**
     * Ignores count and _ROUTIME and does not increment the counter. It shows the ad whenever one
     * is loaded, and otherwise asks for a new one.
     */
    public boolean permitshowAdsSuddenly() {
        if (getmInterstitialAd() != null && getmInterstitialAd().isLoaded()) {
            showInterstitialAds();
            return true;
        } else {
            requestNewInterstitial();
            return false;
        }
    }

    public void showInterstitialAds() {
        // Precondition: an interstitial must exist, because getmInterstitialAd() is called without
        // a null check. The two permit methods check this before calling.
        getmInterstitialAd().show();

    }

    public void increaseCount() {
        count++;
    }

}
