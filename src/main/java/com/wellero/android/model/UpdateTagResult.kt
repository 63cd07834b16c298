/*
 * Pairs a user tag with a type string and a numeric id.
 */
package com.wellero.android.model

data class UpdateTagResult (
    val tag: UserTag,
    val type: String,
    val id: Int
)
