/*
 * Mutable profile fields, all nullable except the profile_form_completed flag.
 */
package com.wellero.android.model

data class CommitProfileRequest(
    var job: Int?,
    var research: String?,
    var known_from: Int?,
    var institution: String?,
    var profile_form_completed: Boolean,
)
