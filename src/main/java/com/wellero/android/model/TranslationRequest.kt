/*
 * Mutable translation request where only the translator and source language may be null.
 */
package com.wellero.android.model

data class TranslationRequest(
    var translator: String?,
    var from_lang: String?,
    var to_lang: String,
    var text: String,
)
