/*
 * Search result that holds the matching hits plus simple suggestion entries.
 */
package com.wellero.android.model

data class BiblioSearchResponse(
        val hits: Hits,
        val simple_suggest: List<SearchSimpleSuggest>
)
