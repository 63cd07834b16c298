/*
 * Holds an analysis table as a list of PdfAnalysisCoord values.
 */
package com.wellero.android.model

data class PdfAnalysisTable(val coords: List<PdfAnalysisCoord>)
