/*
 * Request body for adding a tag with an optional parent ID.
 */
package com.wellero.android.model

data class AddTagRequest(
    val parent_id: Int?,
    val name: String,
    val color: String,
)
