/*
 * Three constants ordered SMALL, MEDIUM, LARGE. getEntries returns a Kotlin EnumEntries list built
 * once from values() in that order.
 */
package com.wellero.android.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public enum MarkdownFontSize {
    SMALL,
    MEDIUM,
    LARGE;

    public static EnumEntries<MarkdownFontSize> getEntries() {
        return entries;
    }

    private static final EnumEntries<MarkdownFontSize> entries = EnumEntriesKt.enumEntries(values());
}
