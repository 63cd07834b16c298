/*
 * Pairs Paginator state with a list of Biblio results.
 */
package com.wellero.android.model

data class PaginatedBiblioList(
    val paginator: Paginator,
    val results: List<Biblio>
)
