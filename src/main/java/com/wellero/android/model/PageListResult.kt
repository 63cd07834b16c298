/*
 * Pairs a title string with a list of Paper results.
 */
package com.wellero.android.model

data class PageListResult(
    val title: String,
    val results: List<Paper>
)
