package com.wellero.android.model;

import oc.a_2;

import ui.DialogStyler;

public enum SkuType {
    /**
     * getId returns the dotted string, not the constant name, e.g. Education gives
     * "subscription.edu_vip.annually".
     */
    Annually("subscription.vip.annually"),
    Education("subscription.edu_vip.annually");

    SkuType(String id) {
        this.id = id;
    }

    private final String id;

    public final String getId() {
        return id;
    }

    public static a_2 getEntries() {
        return entries;
    }

    private static final a_2 entries = DialogStyler.enumEntries(values());

}
