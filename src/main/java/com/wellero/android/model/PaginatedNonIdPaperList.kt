/*
 * Pairs one page of Paper results with the Paginator describing it.
 */
package com.wellero.android.model

data class PaginatedNonIdPaperList(
    val paginator: Paginator,
    val results: List<Paper>
)
