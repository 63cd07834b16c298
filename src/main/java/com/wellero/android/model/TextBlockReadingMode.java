/*
 * Two constants, OrignalText and TranslatedText, whose spelling as shown is what name() and
 * valueOf use. getEntries returns an EnumEntries list from values().
 */
package com.wellero.android.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public enum TextBlockReadingMode {
    OrignalText,
    TranslatedText;

    public static EnumEntries<TextBlockReadingMode> getEntries() {
        return entries;
    }

    private static final EnumEntries<TextBlockReadingMode> entries = EnumEntriesKt.enumEntries(values());

}
