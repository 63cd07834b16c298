package com.wellero.cmarkjni;

/**
 * Each option is an int bit flag, combined with bitwise OR. DEFAULT 174082 sets the bits 131072 +
 * 32768 + 8192 + 2048 + 2.
 */
public final class CMarkOptions {
    /**
     * The private constructor leaves INSTANCE as the only object.
     */
    private CMarkOptions() {
    }

    public static final CMarkOptions INSTANCE = new CMarkOptions();

    /**
     * Add GitHub style <pre> language attribute.
     */
    public static final int GITHUB_PRE_LANG = 2048;

    /** Smartify text */
    public static final int SMART = 1024;

    /** Produce HTML that is safe for untrusted input */
    public static final int SAFE = 8;

    /** Render `softbreak` as a hard line break */
    public static final int HARDBREAKS = 4;

    public static final int UNSAFE = 131072;

    /** Default options */
    public static final int DEFAULT = 174_082;

    /** Include sourcepos attribute on block elements */
    public static final int SOURCEPOS = 2;

    /** Validate UTF8 */
    public static final int VALIDATE_UTF8 = 512;

    /** Normalize the markdown AST */
    public static final int NORMALIZE = 256;

    public static final int NOEMPHS = 131072;

    public static final int TABLE_PREFER_STYLE_ATTRIBUTES = 32768;

    /** Enable footnotes support */
    public static final int FOOTNOTES = 8192;
}
