/*
 * Two lower-case constants, normal and vip. getEntries returns a Kotlin EnumEntries list built
 * once from values().
 */
package com.wellero.android.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public enum SubscriptionTypeEnum {
    normal, vip;


    public static EnumEntries<SubscriptionTypeEnum> getEntries() {
        return entries;
    }

    private static final EnumEntries<SubscriptionTypeEnum> entries = EnumEntriesKt.enumEntries(values());

}
