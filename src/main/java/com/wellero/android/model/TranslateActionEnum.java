/*
 * Four constants: TranslateRequest, TranslateResponse, TranslateNext and TranslateHint. getEntries
 * returns a Kotlin EnumEntries list built once from values() in that order.
 */
package com.wellero.android.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public enum TranslateActionEnum {
    TranslateRequest,
    TranslateResponse,
    TranslateNext,
    TranslateHint;

    public static EnumEntries<TranslateActionEnum> getEntries() {
        return entries;
    }

    private static final EnumEntries<TranslateActionEnum> entries = EnumEntriesKt.enumEntries(values());

}
