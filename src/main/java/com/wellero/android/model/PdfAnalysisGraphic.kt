/*
 * Pairs a graphic's type string with its list of coordinate boxes.
 */
package com.wellero.android.model

data class PdfAnalysisGraphic(
    val type: String,
    val coords: List<PdfAnalysisCoord>,
)
