package com.wellero.cmarkjni;

import oc.a_2;

import ui.DialogStyler;

/**
 * Errors that can occur during CMark parsing and rendering.
 */
public enum CMarkError {
    /** Failed to convert markdown to AST */
    MARKDOWN_TO_AST_ERROR,
    /** Failed to render AST */
    AST_RENDERING_ERROR,
    /** Failed to convert HTML data */
    HTML_DATA_CONVERSION_ERROR;

    /**
     * Built once at class load; reordering the error constants changes the order seen here.
     */
    public static a_2 getEntries() {
        return entries;
    }

    private static final a_2 entries = DialogStyler.enumEntries(values());

}
