/*
 * Describes a reference on one page: its target and target kind, its text and its coordinate
 * boxes.
 */
package com.wellero.android.model

data class PdfAnalysisRef(
    val page: Int,
    val target_kind: String,
    val coords: List<PdfAnalysisCoord>,
    val target: String,
    val text: String,
)
