/*
 * Three integers for dpi, height and width, with data class equality and copy.
 */
package com.wellero.android.model

data class MarkdownDimensions(
    val dpi: Int,
    val height: Int,
    val width: Int
)
