/*
 * Drives HomeActivity under Robolectric as a person would: each test starts the app with
 * Phone.launch, which resets the app's static holders and points it at the local server, then taps
 * tabs, dialogs and cards and reads what the RecyclerView shows. The helpers turn views into data:
 * titles scrolls every position into view to read its title, tab taps and waits for a row count,
 * dialog finds a DialogFragment by tag, and read opens a detail screen and delivers its result
 * back. Paging tests set mFragment.limit and call onRefresh directly. Replies arrive on background
 * threads, so every wait goes through Phone.until, which idles the main looper and polls for up to
 * ten seconds.
 */
package com.zalterel.chip.apps.ereading.kissmanga;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.zalterel.base.pref.AppPref;
import com.zalterel.chip.apps.ereading.kissmanga.adapter.HomeDismissRecyleAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.adapter.HomeRecyleAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ComicItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.TagItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 to 11, each from HomeActivity's tabs as a person uses them: the latest, popular, genre,
 * top, recent, favourite and offline lists, the search, an author's comics and the content rating;
 * then the refresh throttle and the search box's messages they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {
    /** The stand-in server's comics by updated date, newest first. */
    private static final List<String> LATEST = Arrays.asList("Iron Horizon", "Lantern Street Diner",
            "Petals in Winter", "The Ninth Archive", "Crimson Ledger", "Sky Garden Academy",
            "Blade of the Quiet River", "Echoes Under Glass");

    // --- the phone's hands and eyes for these screens ---

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.my_recycler_view);
    }

    private static int count(Activity screen) {
        RecyclerView list = list(screen);
        // Returns -1 while there is no list or adapter yet, so a wait such as count(home) == 0
        // keeps polling instead of matching early or throwing.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The titles of all cards, read by scrolling the list from top to bottom. */
    private static List<String> titles(Activity screen) {
        RecyclerView list = list(screen);
        List<String> out = new ArrayList<>();
        // Each position is scrolled into view before it is read, because RecyclerView only creates
        // views for visible rows. Scrolling to the end can also make the list load its next page,
        // so the loop rereads getItemCount on every pass.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(R.id.tvItemTitle)).getText().toString());
        }
        return out;
    }

    private static View row(RecyclerView list, int position) {
        // After the scroll, the holder exists only once layout has run, hence the wait; if it
        // never appears within 10 seconds, the next line throws a NullPointerException.
        list.scrollToPosition(position);
        Phone.until(() -> list.findViewHolderForAdapterPosition(position) != null, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The card of the named comic, scrolled into view. */
    private static View card(Activity screen, String name) {
        // Because titles reads by adapter position, the index is the card's position; with
        // duplicate titles the first one wins.
        int position = titles(screen).indexOf(name);
        assertTrue(name + " not listed", position >= 0);
        return row(list(screen), position);
    }

    /** Opens a tab and waits until its list shows {@code rows} cards. */
    private static void tab(Activity home, int id, int rows) {
        // Asserting the wait turns a timeout into a failure, instead of letting a later check read
        // a half-loaded list.
        home.findViewById(id).performClick();
        assertTrue(Phone.until(() -> count(home) == rows, 10000));
    }

    /** Waits until the latest comics the app fetched at start are saved in its database. */
    private static void cached(Activity home) {
        // Both conditions must hold: the data source's list is non-null and holds all eight
        // comics. The data source is queried twice on each poll.
        assertTrue(Phone.until(() -> ComicItemDataSource.getInstance(home).get_list(1, 100) != null
                && ComicItemDataSource.getInstance(home).get_list(1, 100).size() == LATEST.size(), 10000));
    }

    /** Swipes the named card open and taps its Delete. */
    private static void swipeDelete(Activity screen, String name) {
        View card = card(screen, name);
        ((SwipeLayout) card.findViewById(R.id.swipe)).open(false);
        // The layout was opened without animation, so the Delete button is in place and can be
        // clicked at once. The settle then gives the deletion time to reach the screen.
        card.findViewById(R.id.delete).performClick();
        Phone.settle(300);
    }

    private static View dialog(Activity screen, String tag) {
        // The fragment is added asynchronously, so this waits for the tag to appear; assertNotNull
        // then names the missing tag if it never does.
        Phone.until(() -> ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag(tag) != null, 10000);
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " not shown", dialog);
        // The decor view is the root of the dialog's window, so callers can find any of the
        // dialog's views from it.
        return dialog.getDialog().getWindow().getDecorView();
    }

    /** Taps the row of a chooser dialog's list that shows {@code name}, scrolling to it first. */
    private static void choose(View dialog, String name) {
        ListView rows = dialog.findViewById(R.id.lvDateChooser);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // The first pass scrolls the list to the matching TagItem, where the last match wins,
            // so its row gets laid out.
            if (name.equals(((TagItem) rows.getAdapter().getItem(i)).name)) rows.setSelection(i);
        }
        Phone.settle(100);
        // The second pass clicks the first visible child whose trimmed texts include name as a
        // whole string, after the settle has laid the rows out.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Phone.texts(rows.getChildAt(i)).contains(name)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String title(Activity screen) {
        // String.valueOf turns a missing title into "null" instead of throwing.
        return String.valueOf(((AppCompatActivity) screen).getSupportActionBar().getTitle());
    }

    private static String closedPort() throws Exception {
        // Binding port 0 gets a free port, and the socket closes on return, so the URL points at a
        // port where nothing listens and requests to it fail to connect.
        try (ServerSocket free = new ServerSocket(0)) {
            return "https://localhost:" + free.getLocalPort();
        }
    }

    /** Opens the named comic's detail and goes back, handing its result to HomeActivity. */
    private static void read(Activity home, String name) {
        card(home, name).performClick();
        // The intent is peeked first because follow consumes it with getNextStartedActivity, and
        // receiveResult later needs the same intent.
        Intent opened = shadowOf(home).peekNextStartedActivityForResult().intent;
        Activity detail = Phone.follow(home);
        detail.onBackPressed();
        // Robolectric doesn't pass a finished activity's result back by itself, so the detail's
        // result code and intent are handed to home by hand.
        shadowOf(home).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        Phone.settle(100);
    }

    /**
     * Binds one new card to the comic {@code read}, then to {@code other} with no chapter, tags or
     * date, as a scrolled list reuses it: it must show what a new card bound to {@code other} shows.
     */
    @SuppressWarnings("unchecked")
    private static void reuse(Activity screen, String read, String other) {
        List<String> names = titles(screen);
        RecyclerView list = list(screen);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Two holders of view type 0 from the same adapter: one is bound several times, the other
        // only once, as the reference.
        RecyclerView.ViewHolder reused = adapter.createViewHolder(list, 0), fresh = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(reused, names.indexOf(other));
        // The holder's notes field is the ComicItem it was bound to. Only these two holder types
        // are handled; any other throws ClassCastException.
        ComicItem bare = reused instanceof HomeRecyleAdapter.ViewHolder ? ((HomeRecyleAdapter.ViewHolder) reused).notes
                : ((HomeDismissRecyleAdapter.SimpleViewHolder) reused).notes;
        bare.metadata = bare.search = bare.updated_date = null;
        adapter.bindViewHolder(reused, names.indexOf(read));
        // This proves the binding for read showed something other lacks, so the final comparison
        // can actually catch leftovers.
        assertTrue(Phone.texts(reused.itemView).toString().contains("Last active"));
        adapter.bindViewHolder(reused, names.indexOf(other));
        adapter.bindViewHolder(fresh, names.indexOf(other));
        // Any text left over from read's binding would make the reused card differ from the fresh
        // one.
        assertEquals(Phone.texts(fresh.itemView), Phone.texts(reused.itemView));
    }

    private static SearchBox search(Activity home) {
        home.findViewById(R.id.imSearchIcon).performClick();
        return new SearchBox(dialog(home, "Search"));
    }

    /** SearchFragment's views. */
    private static class SearchBox {
        final View view;
        final AutoCompleteTextView box;
        final ListView results;

        SearchBox(View view) {
            this.view = view;
            box = view.findViewById(R.id.edtSearchBox);
            results = view.findViewById(R.id.lvSearchResult);
            // The dialog fills its result list asynchronously, so the box waits for the adapter
            // before anyone reads rows.
            assertTrue(Phone.until(() -> results.getAdapter() != null, 10000));
        }

        List<String> rows() {
            // The settle gives the list's filter time to publish its rows before they are read.
            Phone.settle(100);
            return Phone.texts(results);
        }

        /** The keyboard's search key; waits for the server's answer. */
        void submit() {
            // Calls the editor action as the keyboard's search key would. The wait ends on the
            // first poll where progressBar2 isn't visible, checked after each idle of the looper.
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Phone.until(() -> view.findViewById(R.id.progressBar2).getVisibility() != View.VISIBLE, 10000);
        }

        String error() {
            TextView error = view.findViewById(R.id.tvError);
            // Returns null while the error view is hidden, so assertNull means no message is
            // shown.
            return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
        }
    }

    // --- one test per job ---

    @Test
    public void latestShowsTheServersComicsThenPagesFromTheCacheTheServerAndAPull() throws Exception {
        HomeActivity home = (HomeActivity) Phone.launch();
        assertEquals(LATEST, titles(home));
        cached(home);

        String api = AppData.APP_REQUEST;
        // The real address is saved first and restored after the failure has been observed.
        AppData.APP_REQUEST = closedPort() + "/api"; // out of reach: page 2 fails, page 1 still shows
        home.findViewById(R.id.navLatest).performClick();
        // Set after the tap, so the lists that follow load in pages of three.
        home.mFragment.limit = 3; // pages of three, so that the eight comics take three pages
        assertTrue(Phone.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        // subList(0, 3) gives Iron Horizon, Lantern Street Diner and Petals in Winter: the first
        // page of three.
        assertEquals("page 1 from the cache", LATEST.subList(0, 3), titles(home));

        AppData.APP_REQUEST = api; // the failure lets a pull through at once: page 1 again, then scrolling
        ((SwipeRefreshLayout.OnRefreshListener) home.mFragment).onRefresh();
        // scrolled keeps scrolling to the end until all eight arrive, which takes three pages of
        // three: 3 + 3 + 2.
        assertEquals(LATEST, scrolled(home));
    }

    @Test
    public void popularListsComicsByViews() {
        Activity home = Phone.launch();
        cached(home);
        tab(home, R.id.navPopular, 8);
        // The expected order is the one the popular tab must show.
        assertEquals(Arrays.asList("Iron Horizon", "Blade of the Quiet River", "Petals in Winter", "Crimson Ledger",
                "The Ninth Archive", "Lantern Street Diner", "Echoes Under Glass", "Sky Garden Academy"), titles(home));
    }

    @Test
    public void genreStripFiltersAndSortDialogSorts() {
        Activity home = Phone.launch();
        tab(home, R.id.navGenre, 8);

        home.findViewById(R.id.mHorizontalListView).performClick();
        // The genre, sort and range choosers all use the fragment tag "Date", so the same lookup
        // finds each of them.
        View genres = dialog(home, "Date");
        choose(genres, "Fantasy");
        genres.findViewById(R.id.btnActive).performClick();
        Phone.until(() -> count(home) == 2, 10000);
        // After the filter, the strip shows only the chosen genre.
        assertEquals(Arrays.asList("Fantasy"), Phone.texts(home.findViewById(R.id.mHorizontalListView)));
        assertEquals(Arrays.asList("The Ninth Archive", "Sky Garden Academy"), titles(home));

        home.findViewById(R.id.imSort).performClick();
        View sort = dialog(home, "Date");
        choose(sort, "Name");
        sort.findViewById(R.id.sortAsc).performClick();
        sort.findViewById(R.id.btnActive).performClick();
        // The count is 2 both before and after the sort, so the wait also checks the first title
        // to know the re-sort has reached the list.
        Phone.until(() -> count(home) == 2 && titles(home).get(0).startsWith("Sky"), 10000);
        assertEquals(Arrays.asList("Sky Garden Academy", "The Ninth Archive"), titles(home));
    }

    @Test
    public void genrePullStartsAgainAtPageOneAndLaterPagesKeepTheSort() {
        HomeActivity home = (HomeActivity) Phone.launch();
        cached(home);
        home.findViewById(R.id.navGenre).performClick();
        // The limit is set after the tab loads, so the pull and the pages after it come in threes.
        home.mFragment.limit = 3; // pages of three: the first two come from the cache
        Phone.settle(500);
        ((SwipeRefreshLayout.OnRefreshListener) home.mFragment).onRefresh();
        assertEquals(Arrays.asList("Iron Horizon", "Blade of the Quiet River", "Petals in Winter", "Crimson Ledger",
                "The Ninth Archive", "Lantern Street Diner", "Echoes Under Glass", "Sky Garden Academy"), scrolled(home));

        home.findViewById(R.id.imSort).performClick();
        View sort = dialog(home, "Date");
        choose(sort, "Name");
        sort.findViewById(R.id.sortAsc).performClick();
        sort.findViewById(R.id.btnActive).performClick();
        Phone.settle(500);
        // Name ascending, applied to every page as scrolling loads it, gives all eight titles in
        // alphabetical order.
        assertEquals(Arrays.asList("Blade of the Quiet River", "Crimson Ledger", "Echoes Under Glass", "Iron Horizon",
                "Lantern Street Diner", "Petals in Winter", "Sky Garden Academy", "The Ninth Archive"), scrolled(home));
    }

    /** The titles once scrolling has brought every page. */
    private static List<String> scrolled(Activity home) {
        RecyclerView list = list(home);
        Phone.until(() -> {
            // Each poll scrolls to the last row, which can make the list ask for its next page. If
            // eight rows never arrive, the wait gives up quietly and the assertion that follows
            // shows the shortfall.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return count(home) == LATEST.size();
        }, 10000);
        return titles(home);
    }

    @Test
    public void topRanksByViewsForTheChosenRangeAndSaysItInTheTitle() {
        Activity home = Phone.launch();
        tab(home, R.id.navTop, 2);
        // The Top tab opens on the day range, and its action-bar title names that range.
        assertEquals("Best Of Day", title(home));
        assertEquals(Arrays.asList("Iron Horizon", "Lantern Street Diner"), titles(home));

        home.findViewById(R.id.imSort).performClick();
        View ranges = dialog(home, "Date");
        choose(ranges, "Best of week");
        ranges.findViewById(R.id.btnActive).performClick();
        // The week range has three comics, so a count of 3 shows the new ranking has loaded.
        Phone.until(() -> count(home) == 3, 10000);
        assertEquals("Best Of Week", title(home));
        assertEquals(Arrays.asList("Iron Horizon", "Petals in Winter", "Lantern Street Diner"), titles(home));
    }

    @Test
    public void topPullShowsTheRankingAnew() {
        HomeActivity home = (HomeActivity) Phone.launch();
        home.findViewById(R.id.navTop).performClick();
        home.mFragment.limit = 1;
        assertTrue(Phone.until(() -> count(home) == 1, 10000));
        // The limit is raised between the two loads, so a second row can only appear if the pull
        // fetched the ranking again.
        home.mFragment.limit = 2; // a comic has joined the ranking since
        // The pull waits five seconds after the first load.
        Phone.settle(5000);
        ((SwipeRefreshLayout.OnRefreshListener) home.mFragment).onRefresh();
        assertTrue(Phone.until(() -> count(home) == 2, 10000));
        assertEquals(Arrays.asList("Iron Horizon", "Lantern Street Diner"), titles(home));
    }

    @Test
    public void recentListsComicsReadNewestFirstAndSwipeDeleteRemovesOne() {
        Activity home = Phone.launch();
        cached(home);
        read(home, "Lantern Street Diner");
        read(home, "Iron Horizon");

        home = Phone.launch(); // the app started again: its first delete happens on this screen
        tab(home, R.id.navRecent, 2);
        // Iron Horizon was read last, so it comes first.
        assertEquals(Arrays.asList("Iron Horizon", "Lantern Street Diner"), titles(home));
        swipeDelete(home, "Iron Horizon");
        // Tapping the tab again reloads it, so the count reflects the deletion.
        tab(home, R.id.navRecent, 1);
        assertEquals(Arrays.asList("Lantern Street Diner"), titles(home));
    }

    @Test
    public void heartKeepsAFavouriteThatSwipeDeleteRemoves() {
        Activity home = Phone.launch();
        cached(home);
        card(home, "Lantern Street Diner").findViewById(R.id.btnLove).performClick();

        tab(home, R.id.navFavourite, 1);
        assertEquals(Arrays.asList("Lantern Street Diner"), titles(home));
        tab(home, R.id.navLatest, 8);
        // The heart's activated state shows whether the comic is stored as a favourite; the next
        // line checks a comic that wasn't hearted.
        assertTrue(card(home, "Lantern Street Diner").findViewById(R.id.btnLove).isActivated());
        assertFalse(card(home, "Iron Horizon").findViewById(R.id.btnLove).isActivated());

        tab(home, R.id.navTop, 2); // the server's copy, with no heart, opens the detail
        card(home, "Lantern Street Diner").performClick();
        Activity detail = Phone.follow(home);
        // The detail must show the heart as on, even though the item it was opened with carries no
        // heart.
        assertTrue(detail.findViewById(R.id.btnLove).isActivated());
        detail.onBackPressed();
        tab(home, R.id.navFavourite, 1);
        swipeDelete(home, "Lantern Street Diner");
        // tab asserts the count reaches zero, so the deletion is checked without reading titles.
        tab(home, R.id.navFavourite, 0);
    }

    @Test
    public void favouritesMoreThanAPageShowAsTheListScrolls() {
        HomeActivity home = (HomeActivity) Phone.launch();
        cached(home);
        for (int id = 1; id <= LATEST.size(); id++) {
            // Marks ids "1" to "8" as favourites, the ids these tests take for the eight cached
            // comics.
            ComicItemDataSource.getInstance(home).update_by_id(String.valueOf(id), "favourite", "1");
        }
        tab(home, R.id.navFavourite, LATEST.size());
        home.mFragment.limit = 3; // pages of three, so that the eight comics take three pages
        ((SwipeRefreshLayout.OnRefreshListener) home.mFragment).onRefresh();
        // Right after the pull only the first page of three is listed.
        assertEquals(3, count(home));
        // titles scrolls through every row, which loads the later pages, so all eight titles are
        // read. They are compared as sets, so their order doesn't matter.
        assertEquals(new HashSet<>(LATEST), new HashSet<>(titles(home)));
    }

    @Test
    public void offlineListsRotationOneAndSwipeDeleteClearsIt() {
        Activity home = Phone.launch();
        cached(home);
        // what a saved copy leaves behind (nothing in the app opens the download)
        ComicItemDataSource.getInstance(home).update_by_id("4", "rotation", "1");

        tab(home, R.id.navOffline, 1);
        assertEquals(Arrays.asList("The Ninth Archive"), titles(home));
        swipeDelete(home, "The Ninth Archive");
        tab(home, R.id.navOffline, 0);
        // Deleting from the offline list resets the stored rotation to 0.
        assertEquals(0, ComicItemDataSource.getInstance(home).get_by_id("4").rotation);
    }

    @Test
    public void searchFiltersWhileTypingAsksTheServerOnSubmitKeepsTheQueryAndOpensARow() {
        Activity home = Phone.launch();
        cached(home);
        SearchBox search = search(home);
        search.box.setText("dov");
        // Typing alone filters the list, with no submit; the two matches are compared as a set, so
        // their order doesn't matter.
        assertEquals(new HashSet<>(Arrays.asList("Crimson Ledger", "Echoes Under Glass")), new HashSet<>(search.rows()));

        search.box.setText("iron quill"); // every word, not the phrase: only the server finds it
        assertEquals(Arrays.asList(), search.rows());
        search.submit();
        assertEquals(Arrays.asList("Iron Horizon"), search.rows());

        search.view.findViewById(R.id.btnDeactive).performClick();
        search = search(home);
        // After the dialog is closed and reopened, the box's first suggestion is the last
        // submitted query, with its space written as "+".
        assertEquals("iron+quill", search.box.getAdapter().getItem(0));
        search.box.setText("horizon");
        assertEquals(Arrays.asList("Iron Horizon"), search.rows());
        search.results.getChildAt(0).findViewById(R.id.mTagView).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped row opens TabActivity, carrying the row's ComicItem as a serializable extra
        // under INPUT_TRACKINGITEM.
        assertEquals("Iron Horizon", ((ComicItem) opened.getSerializableExtra(AppData.INPUT_TRACKINGITEM)).name);
    }

    @Test
    public void aCardReusedForAnotherComicShowsOnlyThatComic() {
        Activity home = Phone.launch();
        cached(home);
        // Reading Iron Horizon gives its card the "Last active" text that reuse looks for.
        read(home, "Iron Horizon");
        card(home, "Iron Horizon").findViewById(R.id.btnLove).performClick();
        card(home, "Lantern Street Diner").findViewById(R.id.btnLove).performClick();
        reuse(home, "Iron Horizon", "Lantern Street Diner");
        tab(home, R.id.navFavourite, 2);
        // reuse runs once on the Latest list and once on the Favourite list, so the card reuse of
        // both lists is checked.
        reuse(home, "Iron Horizon", "Lantern Street Diner");
    }

    @Test
    public void authorNameOpensTheAuthorsComicsFromTheServer() {
        Activity home = Phone.launch();
        card(home, "Iron Horizon").findViewById(R.id.tvItemLikes).performClick();
        Activity author = Phone.follow(home);

        assertTrue(author instanceof AuthorActivity);
        // The author's comics load from the server, so the count is awaited before the title and
        // list are read.
        assertTrue(Phone.until(() -> count(author) == 2, 10000));
        assertEquals("Mara Quill", title(author));
        assertEquals(Arrays.asList("Iron Horizon", "The Ninth Archive"), titles(author));
    }

    @Test
    public void contentRatingSwitchIsStoredAndMatureComicsAskOnlyWhileItIsOn() {
        Activity home = Phone.launch();
        cached(home);
        card(home, "Crimson Ledger").performClick();
        // With the content rating on, a mature comic shows a warning dialog and doesn't open.
        assertTrue(Phone.texts(Phone.dialog().getWindow().getDecorView()).get(0).startsWith("Warning!"));
        assertNull(shadowOf(home).peekNextStartedActivity());
        Phone.dialog().cancel();

        home.findViewById(R.id.navRating).performClick();
        Switch rating = dialog(home, "ContentRating").findViewById(R.id.switch1);
        // The switch starts on, so one tap turns it off.
        assertTrue(rating.isChecked());
        rating.performClick();
        // Tapping btnActive saves the setting; the settle lets that finish before the preferences
        // are read back.
        dialog(home, "ContentRating").findViewById(R.id.btnActive).performClick();
        Phone.settle(100);
        AppPref.myPref = null; // read back from the phone's storage
        assertFalse(AppPref.getInstance(home).isContentRating());

        card(home, "Crimson Ledger").performClick();
        // With the rating off, no warning appears and TabActivity starts straight away.
        assertNull(Phone.dialog());
        assertEquals(TabActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    // --- the rules those jobs rest on ---

    @Test
    public void aPullWithinTwentySecondsOfALoadIsIgnored() {
        HomeActivity home = (HomeActivity) Phone.launch();
        // The first load must be complete, so the pull that follows comes right after a load.
        assertTrue(Phone.until(() -> count(home) == LATEST.size(), 10000));
        ((SwipeRefreshLayout.OnRefreshListener) home.mFragment).onRefresh();
        // The count stays at eight and no dialog opens, which shows the pull was dropped.
        assertEquals(LATEST.size(), count(home));
        assertNull("no request", Phone.dialog());
    }

    @Test
    public void searchBoxAsksForKeywordsAndForAnotherQuery() {
        Activity home = Phone.launch();
        cached(home);
        ComicItemDataSource.getInstance(home).delete(); // nothing stored yet: the server's results still show
        SearchBox search = search(home);
        search.box.setText("  !! ");
        // Input made only of spaces and punctuation counts as no keywords.
        search.submit();
        assertEquals("Enter keywords!", search.error());

        search.box.setText("garden");
        search.submit();
        assertNull(search.error());
        assertEquals(Arrays.asList("Sky Garden Academy"), search.rows());
        // Submitting the same query again is refused with the second message.
        search.submit();
        assertEquals("Enter an other keywords!", search.error());
    }
}
