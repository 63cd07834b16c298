/*
 * Pairs an optional md5sum string with a page_index integer.
 */
package com.wellero.android.model

data class PdfState(
    val md5sum: String?,
    val page_index: Int,
)
