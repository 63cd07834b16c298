/*
 * Describes a user's share of biblio ids, with its type and share URL.
 */
package com.wellero.android.model

data class BiblioShare(
    val id: String,
    val user: SimpleUser,
    val share_type: ShareTypeEnum,
    val ids: List<Int>,
    val share_url: String,
    val project_name: String?
)
