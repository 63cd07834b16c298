package com.wellero.android.model;

import oc.a_2;

import ui.DialogStyler;

public enum JsMessageTypeEnum {
    addAnnotation,
    annotation,
    extraction,
    copy,
    highlight,
    query,
    externalLink,
    scroll_id,
    scroll_page,
    annotation_cancel,
    extraction_cancel;

    public static a_2 getEntries() {
        return entries;
    }

    /**
     * Computed once at class load; reordering the constants changes the order seen here.
     */
    private static final a_2 entries = DialogStyler.enumEntries(values());

}
