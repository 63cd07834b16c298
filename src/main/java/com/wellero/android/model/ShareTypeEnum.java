package com.wellero.android.model;

import oc.a_2;

import ui.DialogStyler;

public enum ShareTypeEnum {
    /**
     * getShareType returns the lowercase string, not the constant name, e.g. PROJECT gives
     * "project".
     */
    BIBLIO("biblio"), PROJECT("project");

    private final String shareType;

    ShareTypeEnum(String shareType) {
        this.shareType = shareType;
    }

    public final String getShareType() {
        return shareType;
    }

    public static a_2 getEntries() {
        return entries;
    }

    private static final a_2 entries = DialogStyler.enumEntries(values());

}
