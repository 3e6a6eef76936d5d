package com.zalterel.chip.apps.ereading.kissmanga.ob;

/**
 * The reading direction of a comic (table ViewDirectionItem), keyed by the comic id: rotation 0
 * left to right, 180 right to left.
 */
public class ViewDirectionItem {

    public String id;

    public int rotation;

    public ViewDirectionItem() {
    }
}
