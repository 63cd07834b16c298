/*
 * Lists upload outcomes, each carrying a fixed message that getDisplayName returns; getEntries
 * hands out one list of all constants built from values().
 */
package com.wellero.android.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FileError {
    NoError("Upload Success"),
    MD5Error("MD5 Error"),
    TooLarge("File exceeds 200M"),
    CannotOpen("PDF file corrupted"),
    NoContent("File Content is empty"),
    FileExisedInProject("File exited in Project"),
    CreateFailed("Failed to create item in project"),
    Other("Other");

    /**
     * Built once at class initialization, so every getEntries call returns this same list rather
     * than a fresh array.
     */
    private static final EnumEntries<FileError> $ENTRIES = EnumEntriesKt.enumEntries(values());

    FileError(String s) {
        this.displayName = s;
    }

    public static EnumEntries<FileError> getEntries() {
        return $ENTRIES;
    }

    public final String getDisplayName() {
        return displayName;
    }

    /**
     * Set only by the constructor and returned unchanged, so TooLarge yields "File exceeds 200M".
     */
    private final String displayName;
}
