package com.wellero.android.model;

import oc.a_2;

import ui.DialogStyler;

public enum ResourceEnum {
    biblio_count,
    file_size,
    monthly_upload_traffic,
    translated_characters,
    drive_document_count,
    pdf_to_text_times,
    ai_token;

    public static a_2 getEntries() {
        return entries;
    }

    /**
     * Built once at class load; reordering the constants changes the order here.
     */
    private static final a_2 entries = DialogStyler.enumEntries(values());

}
