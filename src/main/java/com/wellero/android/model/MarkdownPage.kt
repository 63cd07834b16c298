/*
 * One indexed page; only markdown is var, so equality follows edits.
 */
package com.wellero.android.model

data class MarkdownPage(
    val index: Int,
    var markdown: String,
    val images: List<MarkdownImage>,
    val dimensions: MarkdownDimensions
)
