/*
 * Pairs a role with a created value, which is kept as an unparsed string.
 */
package com.wellero.android.model

data class MemberInfo(
    val role: MemberRole,
    val created: String
)
