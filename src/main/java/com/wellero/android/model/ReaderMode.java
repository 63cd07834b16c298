/*
 * Two constants, PDF and MARKDOWN. getEntries returns a Kotlin EnumEntries list built once from
 * values().
 */
package com.wellero.android.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public enum ReaderMode {
    PDF,
    MARKDOWN;

    public static EnumEntries<ReaderMode> getEntries() {
        return entries;
    }

    private static final EnumEntries<ReaderMode> entries = EnumEntriesKt.enumEntries(values());

}
