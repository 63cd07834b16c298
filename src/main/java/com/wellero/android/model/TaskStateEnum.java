package com.wellero.android.model;

import oc.a_2;

import ui.DialogStyler;

public enum TaskStateEnum {
    PENDING,
    STARTED,
    RETRY,
    FAILURE,
    SUCCESS;

    public static a_2 getEntries() {
        return entries;
    }

    /**
     * Built once at class load, following the declaration order of the states.
     */
    private static final a_2 entries = DialogStyler.enumEntries(values());

}
