package com.wellero.android.model

/**
 * The text searched for, in the whole library or in one project.
 */
data class SearchQuery(
    val text: String,
    val project_id: Int?
)
