/*
 * Describes one figure: an optional id, its kind, page, coordinate boxes, title, description,
 * table and graphic.
 */
package com.wellero.android.model

data class PdfAnalysisFigure(
    val id: String?,
    val kind: String,
    val page: Int,
    val coords: List<PdfAnalysisCoord>,
    val title: String,
    val description: String,
    val table: PdfAnalysisTable,
    val graphic: PdfAnalysisGraphic,
)
