/*
 * Three constants: Biblio, EditHighlight and HighlightList. getEntries returns a Kotlin
 * EnumEntries list built once from values().
 */
package com.wellero.android.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public enum TagType {
    Biblio, EditHighlight, HighlightList;

    public static EnumEntries<TagType> getEntries() {
        return entries;
    }

    private static final EnumEntries<TagType> entries = EnumEntriesKt.enumEntries(values());

}
