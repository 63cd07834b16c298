/*
 * Exception carrying a numeric code and an optional parsed error body.
 */
package com.wellero.android.model

class ApiException(
    message: String,
    val code: Int,
    val errorResponse: ApiErrorResponse?
) : Exception(message)
