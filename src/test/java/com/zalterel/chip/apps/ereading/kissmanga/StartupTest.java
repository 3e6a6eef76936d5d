package com.zalterel.chip.apps.ereading.kissmanga;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import com.zalterel.base.ads.LipConst;
import com.zalterel.base.db.TagDataSource;
import com.zalterel.base.entity.MyDate;
import com.zalterel.base.pref.AppPref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1, the start from SplashScene: the seeded genres, the package request, its config stored
 * and applied, the Update and Download prompts, a failed request, and the 5-day refetch rule.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Maps each key changed in this test to its value before the first change, or to null when the
     * server had no such key.
     */
    private final Map<String, String> saved = new HashMap<>();

    @After
    public void restoreServer() {
        // A null value means the key was absent, so it is removed rather than stored; otherwise a
        // "lastest_version" of "99" would make later tests see an Update prompt.
        saved.forEach((key, value) -> {
            if (value == null) Phone.server().config().remove(key);
            else Phone.server().config().put(key, value);
        });
    }

    /** Changes the server's package config for this test; restored afterwards. */
    private void offer(String key, String value) {
        // putIfAbsent keeps only the first earlier value, so offering the same key twice still
        // restores the value from before the test.
        saved.putIfAbsent(key, Phone.server().config().get(key));
        Phone.server().config().put(key, value);
    }

    /** Starts SplashScene (after Phone.reset) and waits until it opens a screen or asks. */
    private static Activity start() {
        Activity splash = Robolectric.buildActivity(SplashScene.class).setup().get();
        // The wait ends at whichever comes first, a started activity or a shown dialog.
        Phone.until(() -> shadowOf(splash).peekNextStartedActivity() != null || Phone.dialog() != null, 10000);
        return splash;
    }

    private static String message() {
        // The dialog's texts as one string, used both to search for words and as the assertion's
        // failure message.
        return Phone.texts(Phone.dialog().getWindow().getDecorView()).toString();
    }

    /** A fresh start asks with the given words; its "Later" opens HomeActivity. */
    private static void promptThenLater(String... words) {
        Phone.reset();
        Activity splash = start();
        for (String word : words) assertTrue(message(), message().contains(word));
        ((AlertDialog) Phone.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.until(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
        assertTrue(Phone.follow(splash) instanceof HomeActivity);
    }

    @Test
    public void startSeedsGenresStoresAndAppliesTheServerConfigThenOpensHome() {
        String server = Phone.reset().url();
        // A stale request address, which a successful start must replace with the server's address
        // plus "/api".
        AppData.APP_REQUEST = "https://localhost:1/stale";
        Activity splash = start();

        assertTrue(Phone.follow(splash) instanceof HomeActivity);
        assertEquals(34, TagDataSource.getInstance(splash).count());
        assertEquals("Stand-in package config", AppPref.getInstance(splash).toPackageItem().getDescription());
        assertEquals(server, LipConst.getCurrentPackage().getDomain());
        assertEquals(server, AppData.BASE_DOMAIN);
        assertEquals(server + "/api", AppData.APP_REQUEST);
    }

    @Test
    public void newerVersionIsOfferedAndLaterOpensHome() {
        offer("lastest_version", "99");
        promptThenLater("newer version", "Update");
    }

    @Test
    public void anotherAppIsOfferedBeforeAnUpdateAndLaterOpensHome() {
        offer("lastest_version", "99");
        offer("alt_package", "some.other.app");
        promptThenLater("Download", "2030-12-31");
    }

    @Test
    public void failedPackageRequestStillOpensHome() throws Exception {
        Phone.reset();
        // Port 0 takes a free port, and the socket closes at the end of the try, so nothing
        // listens there and the package request fails.
        try (ServerSocket free = new ServerSocket(0)) {
            AppData.BASE_DOMAIN = "https://localhost:" + free.getLocalPort();
        }
        Activity splash = start();

        assertTrue(Phone.follow(splash) instanceof HomeActivity);
        assertEquals(0, AppPref.getInstance(splash).getLastday());
    }

    @Test
    public void packageIsFetchedAgainOnlyAfterFiveDays() {
        Phone.launch();
        offer("lastest_version", "99");

        Phone.reset();
        Activity splash = start();
        assertNull("fetched again the same day", Phone.dialog());
        assertTrue(Phone.follow(splash) instanceof HomeActivity);

        // Six days back is more than five, so the next start fetches again and now sees version
        // 99.
        AppPref.getInstance(splash).putLastDay(MyDate.getInstance().toDateIdenty() - 6);
        Phone.reset();
        start();
        assertTrue(message(), message().contains("Update"));
    }
}
