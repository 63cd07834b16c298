/*
 * Paged search request made of a page number, a page size and a query.
 */
package com.wellero.android.model

data class BiblioSearchRequest(
    val page: Int,
    val page_size: Int,
    val query: SearchQuery
)
