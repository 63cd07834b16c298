/*
 * Login request body that carries a Google ID token.
 */
package com.wellero.android.model

data class GoogleLoginRequest(
    val id_token: String
)
