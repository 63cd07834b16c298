/*
 * Pairs one page of Biblio results with the Paginator describing it.
 */
package com.wellero.android.model

data class Hits (
    val paginator: Paginator,
    val results: List<Biblio>
)
