/*
 * Two constants, LIGHT and DARK. getEntries returns a Kotlin EnumEntries list built once from
 * values().
 */
package com.wellero.android.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public enum MarkdownTheme {
    LIGHT,
    DARK;

    public static EnumEntries<MarkdownTheme> getEntries() {
        return entries;
    }

    private static final EnumEntries<MarkdownTheme> entries = EnumEntriesKt.enumEntries(values());

}
