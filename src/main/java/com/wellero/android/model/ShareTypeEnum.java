/*
 * Two constants, each holding the lower-case string passed to its constructor, which getShareType
 * returns. getEntries gives a Kotlin EnumEntries list built once from values().
 */
package com.wellero.android.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public enum ShareTypeEnum {
    BIBLIO("biblio"), PROJECT("project");

    private final String shareType;

    ShareTypeEnum(String shareType) {
        this.shareType = shareType;
    }

    public final String getShareType() {
        return shareType;
    }

    public static EnumEntries<ShareTypeEnum> getEntries() {
        return entries;
    }

    private static final EnumEntries<ShareTypeEnum> entries = EnumEntriesKt.enumEntries(values());

}
