/*
 * Two corners as integer coordinates plus base64 image text, which may be null.
 */
package com.wellero.android.model

data class MarkdownImage(
    val id: String,
    val top_left_x: Int,
    val top_left_y: Int,
    val bottom_right_x: Int,
    val bottom_right_y: Int,
    val image_base64: String?
)
