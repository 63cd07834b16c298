package com.wellero.cmarkjni;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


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
    public static EnumEntries<CMarkError> getEntries() {
        return entries;
    }

    private static final EnumEntries<CMarkError> entries = EnumEntriesKt.enumEntries(values());

}
