package com.wellero.android.model

/**
 * Asks the server to send a login code by SMS to the phone number.
 */
data class SendMessageRequest(
    var country_code: String,
    var phone_number: String
)
