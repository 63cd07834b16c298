package com.wellero.android.model;

import oc.a_2;

import ui.DialogStyler;

public enum MarkdownTheme {
    LIGHT,
    DARK;

    public static a_2 getEntries() {
        return entries;
    }

    /**
     * Built once at class load, following the declaration order LIGHT, DARK.
     */
    private static final a_2 entries = DialogStyler.enumEntries(values());

}
