/*
 * Carries an error's numeric status, its error info and a message.
 */
package com.wellero.android.model

import androidx.annotation.Keep

@Keep
data class ErrorMessage(
    val status: Int,
    val error_info: String,
    val msg: String
)
