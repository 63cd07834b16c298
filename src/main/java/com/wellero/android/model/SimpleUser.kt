package com.wellero.android.model

/**
 * The sharing user as the share answer names it.
 */
data class SimpleUser(
    val id: String,
    val name: String?,
    val avatar_url: String?
)
