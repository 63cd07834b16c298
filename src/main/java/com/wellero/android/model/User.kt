/*
 * Holds a user's profile, session and project fields as a data class for Gson. The JSON keys
 * "user" and "name" fill userId and displayName, and the other fields are matched by their own
 * names.
 */
package com.wellero.android.model

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("user")
    var userId: String,
    @SerializedName("name")
    var displayName: String? = null,
    var avatar_url: String? = null,
    var phone_number_display: String? = null,
    var country: String? = null,
    var days_since_joined: Int = 0,
    var profile_form_completed: Boolean = false,
    var sessionId: String? = null,
    var token: String,
    var csrf_token: String? = null,
    var project_id: Int? = null,
    var project_name: String? = null,
    var tag_id: Int? = null,
    var ossPolicy: OSSPolicy? = null,
)
