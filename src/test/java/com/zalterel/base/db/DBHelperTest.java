package com.zalterel.base.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    /**
     * A fresh install builds every entity's table on the first open: one bad entity class would
     * fail onCreate for all of them.
     */
    @Test
    public void freshInstallCreatesAllEightTables() {
        Context context = RuntimeEnvironment.getApplication();
        TagDataSource dataSource = TagDataSource.getInstance(context);

        Set<String> tables = new HashSet<>();
        Cursor c = dataSource.database.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ?",
                new String[]{"table", "android%"});
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();

        assertEquals(new HashSet<>(Arrays.asList("TrackingIdItem", "TagItem", "SearchSuggestItem",
                "ComicItem", "ChapterItem", "ViewDirectionItem", "AuthorItem", "ReadingTrackingItem")), tables);
    }
}
