package com.wellero.android.model

/**
 * A reference of the paper as the PDF analysis found it. raw_reference is its text as printed.
 */
data class Reference(
    val title: String?,
    val raw_reference: String?,
    val doi: String?,
    val authors: List<Author>?,
    val container_title: String?,
    val issued: Date?
)
