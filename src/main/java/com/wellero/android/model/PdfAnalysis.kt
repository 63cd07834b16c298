/*
 * Groups one PDF analysis: a payment flag, md5sum, refs, figures and Reference entries.
 */
package com.wellero.android.model

data class PdfAnalysis(
    val is_payment_required: Boolean,
    val md5sum: String,
    val refs: List<PdfAnalysisRef>,
    val figures: List<PdfAnalysisFigure>,
    val bibrs: List<Reference>,
)
