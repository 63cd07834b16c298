/*
 * Three constants. getEntries returns a Kotlin EnumEntries list built once from values() after all
 * constants exist.
 */
package com.wellero.android.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public enum ExtractionTypeEnum {
    bibr,
    figure,
    table;

    public static EnumEntries<ExtractionTypeEnum> getEntries() {
        return entries;
    }

    private static final EnumEntries<ExtractionTypeEnum> entries = EnumEntriesKt.enumEntries(values());

}
