package com.zalterel.chip.apps.ereading.kissmanga;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import com.zalterel.chip.apps.ereading.kissmanga.maindb.ChapterItemDataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comic's detail (jobs 12-14), from a tap on the first card of HomeActivity's latest list:
 * "Iron Horizon", whose chapters 1-4 the stand-in server serves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabActivityTest {

    /** Job 12: info tab, chapter tab, the heart; the comic is then in Recent and Favourites. */
    @Test
    public void cardOpensTheDetail() throws Exception {
        Activity home = Phone.launch();
        TabActivity tab = openFirstComic(home);
        View screen = tab.getWindow().getDecorView();
        assertTrue(Phone.texts(screen).containsAll(Arrays.asList("Iron Horizon", "Ongoing", "Mara Quill",
                "Category: Action, Adventure, Sci fi", "Last chapter: Chapter 4: Lift-off", "Read")));
        Phone.screenshot(screen, new File("target/screens/TabActivity-info.png"));

        tab.findViewById(R.id.tvChapter).performClick();
        Phone.settle(500);
        assertTrue(tab.findViewById(R.id.tvChapter).isActivated());
        assertEquals(Arrays.asList("Chapter 4: Lift-off", "Chapter 3: Static", "Chapter 2: Spark", "Chapter 1: Scrap"),
                Phone.texts(tab.findViewById(R.id.my_recycler_view)));
        Phone.screenshot(screen, new File("target/screens/TabActivity-chapters.png"));

        View heart = tab.findViewById(R.id.btnLove);
        heart.performClick();
        assertTrue(heart.isActivated());
        tab.onBackPressed();
        for (int list : new int[]{R.id.navRecent, R.id.navFavourite}) {
            home.findViewById(list).performClick();
            assertTrue(Phone.until(() -> Phone.texts(home.findViewById(R.id.home_container)).contains("Iron Horizon"), 10000));
        }
    }

    /** Pull-to-refresh asks the server again ("item") and keeps what it brings: a chapter the local copy lacks. */
    @Test
    public void refreshShowsAndKeepsTheServersChapters() {
        Activity home = Phone.launch();
        TabActivity tab = openFirstComic(home);
        ChapterItemDataSource.getInstance(tab).deleteby("104"); // a copy saved before chapter 4 came out
        tab.finish();
        tab = openFirstComic(home);
        RecyclerView chapters = tab.findViewById(R.id.my_recycler_view);
        assertEquals(3, Phone.texts(chapters).size());

        tab.mChapterFragment.onRefresh();
        assertTrue(Phone.until(() -> Phone.texts(chapters).size() == 4, 10000));
        assertEquals("Chapter 4: Lift-off", Phone.texts(chapters).get(0));
        assertNotNull(ChapterItemDataSource.getInstance(tab).get_by_id("104"));
    }

    /** After a pull, scrolling to the end adds the next page of chapters, each once. */
    @Test
    public void refreshThenScrollAddsTheNextPage() {
        TabActivity tab = openFirstComic(Phone.launch());
        RecyclerView chapters = tab.findViewById(R.id.my_recycler_view);
        tab.mChapterFragment.limit = 2; // pages of two, so that the four chapters take two pages
        tab.mChapterFragment.onRefresh();
        assertTrue(Phone.until(() -> {
            chapters.scrollToPosition(chapters.getAdapter().getItemCount() - 1);
            return chapters.getAdapter().getItemCount() >= 4;
        }, 10000));
        Phone.settle(500);
        assertEquals(Arrays.asList("Chapter 4: Lift-off", "Chapter 3: Static", "Chapter 2: Spark", "Chapter 1: Scrap"),
                Phone.texts(chapters));
    }

    /** Job 13: Read on a comic never read opens its first chapter in the reader. */
    @Test
    public void readOpensTheFirstChapter() {
        assertEquals("Chapter: 1", text(tapRead(openFirstComic(Phone.launch())), R.id.tvChapterName));
    }

    /** Job 14: "Go to chapter" opens the chapter typed, says when there is none, and asks for a number. */
    @Test
    public void goToChapter() {
        TabActivity tab = openFirstComic(Phone.launch());
        goTo(tab, "3");
        assertEquals("Chapter: 3", text(reader(tab), R.id.tvChapterName));

        goTo(tab, "9");
        assertTrue(Phone.until(() -> "Chapter is not avaiable".equals(ShadowToast.getTextOfLatestToast()), 10000));
        goTo(tab, "");
        assertEquals("Please enter chapter number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tab).peekNextStartedActivity());

        tab.findViewById(R.id.btnGoto).performClick(); // the clear icon empties the box and leaves the dialog open
        Phone.settle(100);
        Dialog dialog = ((DialogFragment) tab.getSupportFragmentManager().findFragmentByTag(AppData.FRAGMENT_RECENT)).getDialog();
        ((TextView) dialog.findViewById(R.id.tvInfoText)).setText("3");
        dialog.findViewById(R.id.imgClearText).performClick();
        assertEquals("", ((TextView) dialog.findViewById(R.id.tvInfoText)).getText().toString());
        assertTrue(dialog.isShowing());
    }

    /** Turned, the detail still shows Resume when the reader it opened returns. */
    @Test
    public void turnedDetailShowsResumeAfterReading() {
        Activity home = Phone.launch();
        RecyclerView cards = home.findViewById(R.id.my_recycler_view);
        Phone.until(() -> cards.getChildCount() > 0, 10000);
        cards.getChildAt(0).performClick();
        ActivityController<TabActivity> turned = Robolectric.buildActivity(TabActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        turned.recreate();
        TabActivity tab = turned.get();
        SimpleImageActivity reader = tapRead(tab);
        shadowOf(tab).receiveResult(reader.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("Resume", text(tab, R.id.btnContinue));
    }

    /** Taps the first card of HomeActivity's latest list and returns the detail once its chapter list is in. */
    static TabActivity openFirstComic(Activity home) {
        RecyclerView cards = home.findViewById(R.id.my_recycler_view);
        Phone.until(() -> cards.getChildCount() > 0, 10000);
        cards.getChildAt(0).performClick();
        TabActivity tab = (TabActivity) Phone.follow(home);
        RecyclerView chapters = tab.findViewById(R.id.my_recycler_view);
        Phone.until(() -> chapters.getChildCount() > 0, 10000);
        return tab;
    }

    /** Taps the detail's Read (or Resume) button: the reader it opens. */
    static SimpleImageActivity tapRead(TabActivity tab) {
        tab.findViewById(R.id.btnContinue).performClick();
        return reader(tab);
    }

    /** Types the number into GoToDialog and confirms it. */
    static void goTo(TabActivity tab, String number) {
        tab.findViewById(R.id.btnGoto).performClick();
        Phone.settle(100);
        DialogFragment dialog = (DialogFragment) tab.getSupportFragmentManager().findFragmentByTag(AppData.FRAGMENT_RECENT);
        ((TextView) dialog.getDialog().findViewById(R.id.tvInfoText)).setText(number);
        dialog.getDialog().findViewById(R.id.btnActive).performClick();
        Phone.settle(100);
    }

    /** The reader that {@code from} opens (after its request, if any), once its pages are shown. */
    static SimpleImageActivity reader(Activity from) {
        Phone.until(() -> shadowOf(from).peekNextStartedActivity() != null, 10000);
        SimpleImageActivity reader = (SimpleImageActivity) Phone.follow(from);
        RecyclerView pages = reader.findViewById(R.id.list);
        Phone.until(() -> pages.getChildCount() > 0, 10000);
        return reader;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }
}
