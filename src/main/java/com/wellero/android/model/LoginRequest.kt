/*
 * Groups a country code, phone number and code, and every field can be reassigned.
 */
package com.wellero.android.model

data class LoginRequest(
    var country_code: String,
    var phone_number: String,
    var code: String
)
