/*
 * Five constants, from PENDING to SUCCESS. ordinal() and the EnumEntries list returned by
 * getEntries both follow that declaration order.
 */
package com.wellero.android.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public enum TaskStateEnum {
    PENDING,
    STARTED,
    RETRY,
    FAILURE,
    SUCCESS;

    public static EnumEntries<TaskStateEnum> getEntries() {
        return entries;
    }

    private static final EnumEntries<TaskStateEnum> entries = EnumEntriesKt.enumEntries(values());

}
