/*
 * Two constants, LIGHT and DARK, forming a type separate from MarkdownTheme. getEntries returns an
 * EnumEntries list built from values().
 */
package com.wellero.android.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public enum ReaderTheme {
    LIGHT,
    DARK;

    public static EnumEntries<ReaderTheme> getEntries() {
        return entries;
    }

    private static final EnumEntries<ReaderTheme> entries = EnumEntriesKt.enumEntries(values());

}
