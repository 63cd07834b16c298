/*
 * Three constants: NetworkError, ServerError and UnknownError. getEntries returns a Kotlin
 * EnumEntries list built once from values() in declaration order.
 */
package com.wellero.android.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public enum TranslationErrorType {
    NetworkError,
    ServerError,
    UnknownError;

    public static EnumEntries<TranslationErrorType> getEntries() {
        return entries;
    }

    private static final EnumEntries<TranslationErrorType> entries = EnumEntriesKt.enumEntries(values());

}
