package com.wellero.android.model

/**
 * A suggested search text.
 */
data class SearchSimpleSuggest(
    val text: String
)
