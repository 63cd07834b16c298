package com.wellero.android.model;

import oc.a_2;

import ui.DialogStyler;

public enum ExtractionTypeEnum {
    bibr,
    figure,
    table;

    public static a_2 getEntries() {
        return entries;
    }

    /**
     * Built once when the class loads, in the order values() returns.
     */
    private static final a_2 entries = DialogStyler.enumEntries(values());

}
