package com.zalterel.chip.apps.ereading.kissmanga.ob;

/**
 * An author row (table AuthorItem), tied to a comic by film_id.
 */
public class AuthorItem {

    public String id;

    public String film_id;

    public AuthorItem() {
    }
}
