package com.wellero.android.model

/**
 * Where the QR code goes on the poster, in poster pixels; the code is width x width.
 */
data class QRCodePosition(
    val x: Int,
    val y: Int,
    val width: Int
)
