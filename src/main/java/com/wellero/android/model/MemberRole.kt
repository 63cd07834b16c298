/*
 * A role with an id and a display name, both plain strings.
 */
package com.wellero.android.model

data class MemberRole(
    val id: String,
    val name: String
)
