/*
 * Holds a user's language settings and an optional list of search engines.
 */
package com.wellero.android.model

data class UserSettings(
    val language: String?,
    var google_translator_language: String?,
    val search_engines: List<SearchEngine>?
)
