/*
 * Four constants: NONE, GET_FROM_SERVER, FINISHED and FAILED. getEntries returns a Kotlin
 * EnumEntries list built once from values() in that order.
 */
package com.wellero.android.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public enum ReaderInitStatus {
    NONE,
    GET_FROM_SERVER,
    FINISHED,
    FAILED;

    public static EnumEntries<ReaderInitStatus> getEntries() {
        return entries;
    }

    private static final EnumEntries<ReaderInitStatus> entries = EnumEntriesKt.enumEntries(values());

}
