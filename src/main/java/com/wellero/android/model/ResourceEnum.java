/*
 * Seven snake-case constants whose name() strings match those spellings exactly. getEntries
 * returns a Kotlin EnumEntries list built once from values() in declaration order.
 */
package com.wellero.android.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public enum ResourceEnum {
    biblio_count,
    file_size,
    monthly_upload_traffic,
    translated_characters,
    drive_document_count,
    pdf_to_text_times,
    ai_token;

    public static EnumEntries<ResourceEnum> getEntries() {
        return entries;
    }

    private static final EnumEntries<ResourceEnum> entries = EnumEntriesKt.enumEntries(values());

}
