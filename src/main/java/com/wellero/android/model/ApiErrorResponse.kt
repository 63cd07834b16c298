/*
 * Error payload with a status, optional per-key message lists and a message.
 */
package com.wellero.android.model

data class ApiErrorResponse(
    val status: Int,
    val error_info: Map<String, List<String>>?,
    val msg: String // The error message
)
