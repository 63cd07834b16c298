/*
 * Two constants, each holding the dotted id string passed to its constructor, which getId returns
 * unchanged. getEntries gives a Kotlin EnumEntries list built once from values().
 */
package com.wellero.android.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public enum SkuType {
    Annually("subscription.vip.annually"),
    Education("subscription.edu_vip.annually");

    SkuType(String id) {
        this.id = id;
    }

    private final String id;

    public final String getId() {
        return id;
    }

    public static EnumEntries<SkuType> getEntries() {
        return entries;
    }

    private static final EnumEntries<SkuType> entries = EnumEntriesKt.enumEntries(values());

}
