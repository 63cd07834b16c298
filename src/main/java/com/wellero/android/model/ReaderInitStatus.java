package com.wellero.android.model;

import oc.a_2;

import ui.DialogStyler;

public enum ReaderInitStatus {
    NONE,
    GET_FROM_SERVER,
    FINISHED,
    FAILED;

    public static a_2 getEntries() {
        return entries;
    }

    /**
     * Built once at class load, keeping the declaration order of statuses.
     */
    private static final a_2 entries = DialogStyler.enumEntries(values());

}
