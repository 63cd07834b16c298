/*
 * Nine constants, each storing the camel-case string passed to its constructor, which getValue
 * returns unchanged. getEntries returns a Kotlin EnumEntries list built once from values() in
 * declaration order, after every constant exists.
 */
package com.wellero.android.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public enum MarkdownJsBridge {
    JS_INITIALIZED("jsInitialized"),

    RENDER_HIGHLIGHTS("renderHighlights"),

    CREATE_HIGHLIGHT("createHighlight"),

    CLICK_HIGHLIGHT("clickHighlight"),

    TRANSLATE("translate"),

    CHANGE_CONFIG("changeConfig"),

    UPDATE_PAGE("updatePage"),

    CLICK_BLANK_AREA("clickBlankArea"),

    LOG("log");

    MarkdownJsBridge(String value) {
        this.value = value;
    }

    private final String value;

    public final String getValue() {
        return value;
    }

    public static EnumEntries<MarkdownJsBridge> getEntries() {
        return entries;
    }

    private static final EnumEntries<MarkdownJsBridge> entries = EnumEntriesKt.enumEntries(values());

}
