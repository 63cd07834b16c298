/*
 * Highlight update payload whose notes, color and ink may each be null.
 */
package com.wellero.android.model

data class UpdateHighlightRequest(
    val notes: String?,
    val color: String?,
    val ink: String?
)
