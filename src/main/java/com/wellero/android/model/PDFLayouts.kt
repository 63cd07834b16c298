/*
 * Wraps a list of PDFLayout entries, each holding one page's layout.
 */
package com.wellero.android.model

data class PDFLayouts(
    val pages: List<PDFLayout>
)
