package com.zalterel.chip.apps.ereading.kissmanga;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import com.zalterel.chip.apps.ereading.kissmanga.maindb.ChapterItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ReadingTrackingDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.EpisodesItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ReadingTrackingItem;

import static com.zalterel.chip.apps.ereading.kissmanga.TabActivityTest.openFirstComic;
import static com.zalterel.chip.apps.ereading.kissmanga.TabActivityTest.reader;
import static com.zalterel.chip.apps.ereading.kissmanga.TabActivityTest.tapRead;
import static com.zalterel.chip.apps.ereading.kissmanga.TabActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader (jobs 15-18): SimpleImageActivity with ImageRecyleViewAutoFragment, opened from the
 * detail of "Iron Horizon" by Read: its chapter 1, of three pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleImageActivityTest {

    /** Job 15: pages from the server, the label, the seek bar; the page is tracked and Resume opens it. */
    @Test
    public void readerTracksThePageThatResumeOpens() throws Exception {
        TabActivity tab = openFirstComic(Phone.launch());
        SimpleImageActivity reader = tapRead(tab);
        RecyclerView pages = reader.findViewById(R.id.list);
        // a page's number shows until its image has come from its stream_url
        assertTrue(Phone.until(() -> pages.getChildAt(0).findViewById(R.id.tvPageIndex).getVisibility() == View.GONE, 10000));
        assertEquals("Chapter: 1", text(reader, R.id.tvChapterName));
        assertEquals("(1/3)", text(reader, R.id.tvTracking));
        tap(pages, 1); // a tap in the middle shows the bars
        assertEquals(View.VISIBLE, reader.findViewById(R.id.rlTopBar).getVisibility());
        Phone.screenshot(reader.getWindow().getDecorView(), new File("target/screens/SimpleImageActivity.png"));

        ((SeekBar) reader.findViewById(R.id.seekBar)).setProgress(2);
        assertTrue(Phone.until(() -> text(reader, R.id.tvTracking).equals("(2/3)"), 10000));
        ReadingTrackingItem tracked = ReadingTrackingDataSource.getInstance(reader).get_by_id("1");
        assertEquals("101", tracked.chapter_id);
        assertEquals(1, tracked.page);

        reader.findViewById(R.id.imBack).performClick();
        shadowOf(tab).receiveResult(reader.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("Resume", text(tab, R.id.btnContinue));
        SimpleImageActivity resumed = tapRead(tab);
        assertTrue(Phone.until(() -> text(resumed, R.id.tvTracking).equals("(2/3)"), 10000));
        assertEquals("Chapter: 1", text(resumed, R.id.tvChapterName));
    }

    /** Near the end of the chapter the page on top, that fills most of the screen, is the current one. */
    @Test
    public void scrollingNearTheEndTracksThePageOnTop() {
        SimpleImageActivity reader = tapRead(openFirstComic(Phone.launch()));
        RecyclerView pages = reader.findViewById(R.id.list);
        Phone.until(() -> pages.getChildAt(0).findViewById(R.id.tvPageIndex).getVisibility() == View.GONE, 10000);
        pages.scrollBy(0, pages.getChildAt(0).getHeight() + 20); // page 2 at the top, the top of page 3 below it
        Phone.settle(500);
        assertEquals("(2/3)", text(reader, R.id.tvTracking));
    }

    /** Job 16: next and reload open their chapter; none before chapter 1 hides that button. A tracked page stays with its chapter. */
    @Test
    public void neighbourChapters() {
        SimpleImageActivity reader = tapRead(openFirstComic(Phone.launch()));
        ((SeekBar) reader.findViewById(R.id.seekBar)).setProgress(2);
        Phone.until(() -> text(reader, R.id.tvTracking).equals("(2/3)"), 10000);
        reader.findViewById(R.id.imPreChapter).performClick();
        assertTrue(Phone.until(() -> reader.findViewById(R.id.imPreChapter).getVisibility() == View.GONE, 10000));
        assertNull(shadowOf(reader).peekNextStartedActivity());

        reader.findViewById(R.id.imNexChapter).performClick();
        SimpleImageActivity next = reader(reader);
        assertEquals("Chapter: 2", text(next, R.id.tvChapterName));
        assertEquals("(1/3)", text(next, R.id.tvTracking));

        next.findViewById(R.id.imReload).performClick();
        assertEquals("Chapter: 2", text(reader(next), R.id.tvChapterName));
    }

    /** A neighbour the local copy lacks is not skipped: the "chapter" request brings it, and it is kept. */
    @Test
    public void neighbourMissingLocallyComesFromTheServer() {
        TabActivity tab = openFirstComic(Phone.launch());
        ChapterItemDataSource chapters = ChapterItemDataSource.getInstance(tab);
        chapters.deleteby("102");
        SimpleImageActivity reader = tapRead(tab);
        reader.findViewById(R.id.imNexChapter).performClick();
        assertEquals("Chapter: 2", text(reader(reader), R.id.tvChapterName));
        assertEquals("Chapter 2: Spark", chapters.get_by_id("102").episode_name);
    }

    /** Job 17: the report reaches the server and is thanked; the chapter (not its neighbours) is then marked reported. */
    @Test
    public void reportAChapter() {
        List<String> reports = Phone.server().reports();
        int before = Collections.frequency(reports, "101");
        SimpleImageActivity reader = tapRead(openFirstComic(Phone.launch()));
        reader.findViewById(R.id.imSettings).performClick();
        Phone.settle(100);
        DialogFragment dialog = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("Settings");
        ((ListView) dialog.getDialog().findViewById(R.id.lvDateChooser)).getChildAt(0).performClick(); // "Broken image"
        dialog.getDialog().findViewById(R.id.btnActive).performClick();
        assertTrue(Phone.until(() -> Collections.frequency(reports, "101") == before + 1, 10000));
        assertEquals("Thanks for reporting!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, reader.findViewById(R.id.imSettings).getVisibility());

        // reopened, the chapter keeps its button hidden; a click that still reaches it is told so
        reader.findViewById(R.id.imReload).performClick();
        SimpleImageActivity again = reader(reader);
        View report = again.findViewById(R.id.imSettings);
        assertEquals(View.GONE, report.getVisibility());
        report.performClick();
        assertEquals("This chapter had been reported", ShadowToast.getTextOfLatestToast());
        assertNull(again.getSupportFragmentManager().findFragmentByTag("Settings"));

        again.findViewById(R.id.imNexChapter).performClick();
        assertEquals(View.VISIBLE, reader(again).findViewById(R.id.imSettings).getVisibility());
    }

    /** Job 18: a double tap opens the page in the zoom view; the loading image is the one of id 2131230969. */
    @Test
    public void doubleTapOpensThePageZoomed() throws Exception {
        SimpleImageActivity reader = tapRead(openFirstComic(Phone.launch()));
        tap(reader.findViewById(R.id.list), 2);
        SingleActivity single = (SingleActivity) Phone.follow(reader);
        SubsamplingScaleImageView zoom = single.findViewById(R.id.myZoomageView);
        ImageView loading = single.findViewById(R.id.loadingGif);
        assertTrue(Phone.until(() -> zoom.hasImage() && loading.getDrawable() != null, 10000));
        assertEquals("Chapter: 1", text(single, R.id.tvEpName));
        assertEquals(View.GONE, loading.getVisibility());
        Bitmap shown = ((GlideBitmapDrawable) loading.getDrawable()).getBitmap();
        BitmapFactory.Options glides = new BitmapFactory.Options();
        glides.inPreferredConfig = shown.getConfig();
        Bitmap art = BitmapFactory.decodeResource(single.getResources(), R.drawable.loading_image, glides);
        assertEquals(art.getPixel(art.getWidth() / 2, art.getHeight() / 2), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        Phone.screenshot(single.getWindow().getDecorView(), new File("target/screens/SingleActivity.png"));
    }

    /** Turned, the zoom screen keeps its one page, not a second one added over it. */
    @Test
    public void turnedZoomKeepsOnePage() {
        SimpleImageActivity reader = tapRead(openFirstComic(Phone.launch()));
        tap(reader.findViewById(R.id.list), 2);
        ActivityController<SingleActivity> turned = Robolectric.buildActivity(SingleActivity.class, shadowOf(reader).getNextStartedActivity()).setup();
        turned.recreate();
        Phone.settle(500);
        assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.fragment_container)).getChildCount());
    }

    /** A page the server no longer has: the zoom view shows the error image of id 2131231011, and it stays; a tap retries, and once the page is in a tap toggles the bar again. */
    @Test
    public void missingPageShowsTheErrorImage() {
        TabActivity tab = openFirstComic(Phone.launch());
        ChapterItemDataSource.getInstance(tab).update_by_id("101", "episodes",
                "[{\"server\":\"1\",\"server_name\":\"Stand-in\",\"stream_url\":\"" + Phone.server().url() + "/images/pages/gone.png\"}]");
        SimpleImageActivity reader = tapRead(tab);
        tap(reader.findViewById(R.id.list), 2);
        SingleActivity single = (SingleActivity) Phone.follow(reader);
        ImageView image = single.findViewById(R.id.loadingGif);
        assertTrue(Phone.until(() -> image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == 2131231011, 10000));
        Phone.settle(1000); // the loading image, asked for first, does not come over it
        assertEquals(2131231011, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, image.getVisibility());

        Fragment page = single.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ((EpisodesItem) page.getArguments().getSerializable("section_number")).stream_url = Phone.server().url() + "/images/pages/page1.png";
        SubsamplingScaleImageView zoom = single.findViewById(R.id.myZoomageView);
        zoom.performClick(); // the page is back on the server
        assertTrue(Phone.until(() -> zoom.hasImage() && image.getVisibility() == View.GONE, 10000));
        zoom.performClick();
        Phone.settle(1000);
        assertEquals(0f, single.findViewById(R.id.rlTopBar).getAlpha(), 0f);
    }

    /** One or two taps in the middle of the page list, each confirmed as the phone's clock moves on. */
    private static void tap(View pages, int taps) {
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < taps; i++) {
            long at = start + i * 100;
            pages.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, AppData.width / 2f, AppData.height / 2f, 0));
            pages.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, AppData.width / 2f, AppData.height / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }
}
