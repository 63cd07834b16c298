package com.wellero.android.model;

import oc.a_2;

import ui.DialogStyler;

public enum SubscriptionTypeEnum {
    normal, vip;


    public static a_2 getEntries() {
        return entries;
    }

    /**
     * Built once at class load, following the declaration order normal, vip.
     */
    private static final a_2 entries = DialogStyler.enumEntries(values());

}
