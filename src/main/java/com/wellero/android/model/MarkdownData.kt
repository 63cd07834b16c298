/*
 * Holds a list of MarkdownPage values and adds no other fields or logic.
 */
package com.wellero.android.model

data class MarkdownData(
    val pages: List<MarkdownPage>
)
