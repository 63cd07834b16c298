/*
 * Asks for one page of results, of a set size, for a query.
 */
package com.wellero.android.model

import androidx.annotation.Keep

@Keep
data class SearchRequest(
    val page: Int,
    val page_size: Int,
    val query: SearchQuery
)
