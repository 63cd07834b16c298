/*
 * Links a tag id to an object id of a given item type.
 */
package com.wellero.android.model

data class UpdateTagRequest(
    val tag_id: Int,
    val object_id: Int,
    val item_type: String,
)
