package com.zalterel.base.ads;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.android.gms.ads.AdView;
import com.zalterel.chip.apps.ereading.kissmanga.Phone;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.TabActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 21: the ads the server's config asks for (show_ads, click_count), built by AdsUtils through
 * LipConst at start-up with the real play-services-ads, which under Robolectric never loads an ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsUtilsTest {

    @After
    public void noAds() {
        Phone.server().config().put("show_ads", "0");
    }

    /**
     * A card tap is counted by the interstitial gate; the detail keeps the banner slot hidden until
     * the banner has loaded (the ad network's callback, which never comes here), then shows it there.
     */
    @Test
    public void detailPlacesTheBannerOnceLoadedAndTheGateCountsTaps() {
        Phone.server().config().put("show_ads", "1");
        ActivityController<TabActivity> detail = openFirstComic();
        ViewGroup slot = detail.get().findViewById(R.id.ads_layout);
        AdView banner = LipConst.getCurrentAdsUils().getAdView();

        assertEquals(1, AdsUtils.getCount());
        assertEquals(View.GONE, slot.getVisibility());

        banner.getAdListener().onAdLoaded();
        detail.pause().resume();

        assertEquals(View.VISIBLE, slot.getVisibility());
        assertSame(banner, slot.getChildAt(0));
        assertEquals("no library warning in the banner", List.of(), Phone.texts(slot));
    }

    @Test
    public void showAdsZeroBuildsNoAd() {
        ActivityController<TabActivity> detail = openFirstComic();

        assertNull(LipConst.getCurrentAdsUils().getAdView());
        assertNull(LipConst.getCurrentAdsUils().getmInterstitialAd());
        assertEquals(0, ((ViewGroup) detail.get().findViewById(R.id.ads_layout)).getChildCount());
    }

    /** Plain banner and interstitial ids build both ads, as a package item with show_ads 1 does. */
    @Test
    public void plainIdsBuildBothAds() {
        Phone.reset();
        AdsUtils ads = AdsUtils.getInstance(RuntimeEnvironment.getApplication(), "banner-id", "interstitial-id");

        assertNotNull(ads.getAdView());
        assertNotNull(ads.getmInterstitialAd());
    }

    /** Starts the app, taps the first card of the latest comics and opens the detail it asks for. */
    private static ActivityController<TabActivity> openFirstComic() {
        Activity home = Phone.launch();
        RecyclerView list = home.findViewById(R.id.my_recycler_view);
        Phone.until(() -> list.getChildCount() > 0, 10000);
        list.getChildAt(0).performClick();
        return Robolectric.buildActivity(TabActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }
}
