/*
 * Pairs a bridge function with parameters typed Any, which are never type-checked.
 */
package com.wellero.android.model

data class MarkdownJsCommand(
    val functionName: MarkdownJsBridge,
    val params: Any
)
