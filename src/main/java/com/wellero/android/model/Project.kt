/*
 * Holds a project's name, counts, share_code and a MemberInfo named me.
 */
package com.wellero.android.model

data class Project(
    val id: Int,
    val name: String,
    val archived_at: String?,
    val share_code: String,
    val num_biblios: Int,
    val num_members: Int,
    val num_members_limit: Int,
    val me: MemberInfo
) {
    /**
     * Recomputed on every read, so num_biblios 12 gives "12".
     */
    val bibliosCount: String
        get() = num_biblios.toString()
}
