/*
 * Robolectric tests of the database layer, each run after Phone.reset: the tables built on a first
 * open, which fields of a class become columns, a long that must survive a save and read, and the
 * filtered, paged queries of the comic and chapter data sources.
 */
package com.zalterel.base.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.zalterel.base.entity.SearchSuggestItem;
import com.zalterel.chip.apps.ereading.kissmanga.Phone;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ChapterItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ComicItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.OfflineDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ChapterItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Before
    public void freshInstall() {
        Phone.reset();
    }

    /**
     * A fresh install builds every entity's table on the first open: one bad entity class would
     * fail onCreate for all of them.
     */
    @Test
    public void freshInstallCreatesAllEightTables() {
        Context context = RuntimeEnvironment.getApplication();
        TagDataSource dataSource = TagDataSource.getInstance(context);

        Set<String> tables = new HashSet<>();
        // Reads the table names from sqlite_master, leaving out Android's own tables, such as
        // android_metadata, whose names start with android.
        Cursor c = dataSource.database.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ?",
                new String[]{"table", "android%"});
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();

        // A set comparison: order does not matter, but any extra or missing table fails.
        assertEquals(new HashSet<>(Arrays.asList("TrackingIdItem", "TagItem", "SearchSuggestItem",
                "ComicItem", "ChapterItem", "ViewDirectionItem", "AuthorItem", "ReadingTrackingItem")), tables);
    }

    /** A model with a list field and a constant ahead of its one column. */
    public static class Model {
        /**
         * A List has no column type, so this field must not become a column.
         */
        public List<String> tags;
        /**
         * Static, so not an instance field; it must stay out too.
         */
        public static final String KIND = "model";
        public String id;
    }

    @Test
    public void onlyInstanceFieldsOfMappedTypesBecomeColumns() {
        Context context = RuntimeEnvironment.getApplication();
        // Only id is left, and it comes out as TEXT PRIMARY KEY.
        assertEquals("CREATE TABLE Model (id TEXT PRIMARY KEY)", new DBHelper(context).createTable(Model.class));

        BaseDataSource source = TagDataSource.getInstance(context);
        assertArrayEquals(new String[]{"id"}, source.getAllColums(Model.class));
        Model model = new Model();
        model.id = "1";
        // Reading column names and building the values to save apply the same filter.
        assertEquals(Collections.singleton("id"), source.valuesPut(model).keySet());
    }

    @Test
    public void aLongFieldReadsBackAsSaved() {
        SearchSugestDataSource source = SearchSugestDataSource.getInstance(RuntimeEnvironment.getApplication());
        SearchSuggestItem item = new SearchSuggestItem();
        item.id = item.data = "horizon";
        // 1700000000123 is past the int limit of 2147483647, so the test fails if the value is
        // stored or read as an int.
        item.last_modified = 1700000000123L;
        source.save(item);

        assertEquals(1700000000123L, source.get_by_id("horizon").last_modified);
    }

    /** saveAll stores the comics; several patterns must all match, several excluded values all stay out. */
    @Test
    public void comicsSavedAndFilteredByEveryPatternAndValue() {
        Context context = RuntimeEnvironment.getApplication();
        // Saved through OfflineDataSource but read through ComicItemDataSource, so the test needs
        // both to reach the same ComicItem rows.
        OfflineDataSource.getInstance(context).saveAll(Arrays.asList(
                comic("a", "/genre_Fantasy/genre_Action/"), comic("b", "/genre_Fantasy/"), comic("c", "/genre_Action/")), false);
        ComicItemDataSource comics = ComicItemDataSource.getInstance(context);

        // Only a holds both genre_Fantasy and genre_Action in search; b and c hold one each.
        assertEquals(Arrays.asList("a"), ids(comics.get_list_by_likes(1, 10, "search", new String[]{"Fantasy", "Action"}, "id", "ASC")));
        // Leaving out a and b leaves c alone.
        assertEquals(Arrays.asList("c"), ids(comics.get_list_by_not_equal(1, 10, "id", new String[]{"a", "b"}, "id", "ASC")));
    }

    /** ">=" looks upward, like ">": the next chapter after sort 2 is sort 3, not the last one. */
    @Test
    public void chapterAtOrAfterASortIsTheNextOne() {
        ChapterItemDataSource chapters = ChapterItemDataSource.getInstance(RuntimeEnvironment.getApplication());
        // Sorts 1 to 5 in film f, so from sort 2 there is both a next chapter and a last chapter
        // to tell apart.
        for (int i = 1; i <= 5; i++) {
            ChapterItem chapter = new ChapterItem();
            chapter.id = "c" + i;
            chapter.film_id = "f";
            chapter.sort = i;
            chapters.insert(chapter);
        }

        assertEquals("c3", chapters.rawQuery("c2", "f", ">=", "2").id);
    }

    /**
     * Only the id and the search text that the likes filter matches are set.
     */
    private static ComicItem comic(String id, String search) {
        ComicItem comic = new ComicItem();
        comic.id = id;
        comic.search = search;
        return comic;
    }

    private static List<String> ids(List<ComicItem> comics) {
        List<String> ids = new ArrayList<>();
        for (ComicItem comic : comics) ids.add(comic.id);
        return ids;
    }
}
