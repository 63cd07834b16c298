/*
 * Groups a poster template's name and url with its QRCodePosition.
 */
package com.wellero.android.model

data class PosterTemplate(
    val name: String,
    val url: String,
    val qr_code_position: QRCodePosition
)
