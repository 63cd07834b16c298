/*
 * Describes one page by its number, its figures and its text blocks.
 */
package com.wellero.android.model

data class PDFLayout(
    val page: Int,
    val figures: List<Figure>,
    val text_blocks: List<TextBlock>
)
