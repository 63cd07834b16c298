package com.wellero.cmarkjni

import android.util.Log

class CMark(
    private val markdownString: String,
) {
    companion object {
        /**
         * Runs once, when the companion is first used. A load failure is only logged, so every
         * external call after it throws UnsatisfiedLinkError.
         */
        init {
            try {
                System.loadLibrary("cmark_jni")
            } catch (e: UnsatisfiedLinkError) {
                Log.e("CMark", "Native libraries failed to load - $e")
            }
        }

        @JvmStatic external fun stringToHTML(markdownString: String, options: Int): String

        @JvmStatic external fun stringToAST(markdownString: String, options: Int): Long  // ptr to AST, or 0

        @JvmStatic external fun getStartLine(ptr: Long): Int

        @JvmStatic external fun getStartColumn(ptr: Long): Int

        @JvmStatic external fun getEndLine(ptr: Long): Int

        @JvmStatic external fun getEndColumn(ptr: Long): Int

        /**
         * Get the literal text for certain nodes (null for the others).
         */
        @JvmStatic external fun getLiteral(ptr: Long): String?

        /**
         * Get the type of the node represented by `ptr` in numerical form.
         */
        @JvmStatic external fun getType(ptr: Long): Int

        /**
         * Get the type of the node represented by `ptr` in human-readable form.
         */
        @JvmStatic external fun getTypeString(ptr: Long): String

        /**
         * Get the children of the node represented by `ptr`.
         */
        @JvmStatic external fun getChildren(ptr: Long): LongArray

        @JvmStatic external fun getFirstChild(ptr: Long): Long  // ptr to the first child, or 0

        /**
         * Get the next sibling node of the node represented by `ptr`.
         */
        @JvmStatic external fun getNext(ptr: Long): Long  // ptr to the next sibling, or 0

        /**
         * Takes a pointer returned by stringToAST, not a node from getChildren or getNext.
         */
        @JvmStatic external fun astToHTML(
            ptr: Long,  // ptr to AST
            options: Int,
        ): String
    }

    /**
     * Works on the raw markdown and removes only the exact "<br>" and "</br>" strings. Forms such
     * as "<br/>" or "<BR>" are kept.
     */
    fun removeSoftBreakTags(): String = markdownString.replace("<br>", "").replace("</br>", "")

    // 174082 is the default set of cmark option flags
    fun toAST(options: Int = 174082): CMarkNode? {
        val ptr = stringToAST(markdownString, options)
        // The native side returns 0 when no AST was built, and that becomes null.
        return if (ptr == 0L) null else CMarkNode(ptr)
    }

    /**
     * Uses the same default flags as toAST, so both outputs come from the same parse settings.
     */
    fun toHTML(options: Int = 174082): String = stringToHTML(markdownString, options)
}
