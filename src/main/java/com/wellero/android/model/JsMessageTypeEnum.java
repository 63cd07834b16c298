/*
 * Eleven constants whose names mix camel and snake case, so name() and valueOf use exactly these
 * spellings. getEntries returns an EnumEntries list built from values().
 */
package com.wellero.android.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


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

    public static EnumEntries<JsMessageTypeEnum> getEntries() {
        return entries;
    }

    private static final EnumEntries<JsMessageTypeEnum> entries = EnumEntriesKt.enumEntries(values());

}
