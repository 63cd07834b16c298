package com.wellero.android.model

/**
 * A search engine from the user settings. url holds {{doi}}, {{arxiv_id}} or {{title}} placeholders.
 */
data class SearchEngine(
    val name: String,
    val url: String
)
