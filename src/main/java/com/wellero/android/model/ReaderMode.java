package com.wellero.android.model;

import oc.a_2;

import ui.DialogStyler;

public enum ReaderMode {
    PDF,
    MARKDOWN;

    public static a_2 getEntries() {
        return entries;
    }

    /**
     * Built once at class load, following the declaration order PDF, MARKDOWN.
     */
    private static final a_2 entries = DialogStyler.enumEntries(values());

}
