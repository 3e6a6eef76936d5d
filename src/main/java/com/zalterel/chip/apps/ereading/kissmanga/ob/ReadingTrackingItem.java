package com.zalterel.chip.apps.ereading.kissmanga.ob;

/**
 * Where a comic was last read (table ReadingTrackingItem): one row per comic, keyed by the comic
 * id, with the chapter and the page.
 */
public class ReadingTrackingItem {

    public String id;

    public String film_id;

    public String chapter_id;

    public String chapter_name;

    public String chapter_no;

    public int page;

    public ReadingTrackingItem() {
    }
}
