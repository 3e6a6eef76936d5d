package com.zalterel.chip.apps.ereading.kissmanga;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalterel.base.ads.AdsUtils;
import com.zalterel.base.ads.LipConst;
import com.zalterel.base.db.HistotyDataSource;
import com.zalterel.base.db.SearchSugestDataSource;
import com.zalterel.base.db.TagDataSource;
import com.zalterel.base.entity.MyDate;
import com.zalterel.base.pref.AppPref;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.AuthorDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ChapterItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ComicItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.OfflineDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ReadingTrackingDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ViewDirectionDataSource;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone does for the app under Robolectric: the stand-in server it talks to, the main
 * looper and the app's background tasks run until a screen is settled, the next activity the app
 * starts, and what a screen shows (its texts and a PNG). The start command and the tests share it.
 */
public class Phone {
    static StubServer server;

    /** Starts the stand-in server once and points the app's settings at it. */
    public static StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
        }
        AppData.BASE_DOMAIN = server.url();
        AppData.APP_URL = server.url();
        return server;
    }

    /**
     * A fresh install, as each test starts with: the app's process-wide holders from an earlier
     * test are emptied (Robolectric renews the phone, not the app's statics) and its settings
     * point at the server again.
     */
    public static StubServer reset() {
        AppPref.myPref = null;
        MyDate.instance = null;
        TagDataSource.instance = null;
        SearchSugestDataSource.instance = null;
        HistotyDataSource.instance = null;
        ComicItemDataSource.instance = null;
        ChapterItemDataSource.instance = null;
        ReadingTrackingDataSource.instance = null;
        ViewDirectionDataSource.instance = null;
        OfflineDataSource.instance = null;
        AuthorDataSource.instance = null;
        LipConst.packageItem = null;
        LipConst.adsHelper = null;
        AdsUtils.instance = null;
        AppData.reportMap.clear();
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        StubServer server = server();
        AppData.APP_REQUEST = server.url() + "/api";
        return server;
    }

    /** Starts the app from its launcher, SplashScene, and returns the screen it opens. */
    public static Activity launch() {
        reset();
        Activity splash = Robolectric.buildActivity(SplashScene.class).setup().get();
        until(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
        Activity next = follow(splash);
        settle(500);
        return next;
    }

    /** Runs the main looper while the app's background work lands, until done() or the time is up. */
    public static boolean until(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Lets the screen settle: the looper runs for the given time. */
    public static void settle(long millis) {
        until(() -> false, millis);
    }

    /** The activity that {@code from} started, created and resumed as the phone would; null if none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a person sees in a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The dialog showing now, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Draws a view tree into a PNG file (Robolectric's native graphics draw real pixels). */
    public static File screenshot(View view, File file) throws Exception {
        int width = Math.max(view.getWidth(), 1), height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
