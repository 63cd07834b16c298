/*
 * Wraps the analysis result in a single refs field of type PdfAnalysis.
 */
package com.wellero.android.model

data class Extraction(
    val refs: PdfAnalysis
)
