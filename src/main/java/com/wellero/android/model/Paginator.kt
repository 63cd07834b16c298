/*
 * Groups the page, page_size and count integers used by PaginatedNonIdPaperList.
 */
package com.wellero.android.model

data class Paginator(
    val page: Int,
    val page_size: Int,
    val count: Int
)
