/*
 * Carries the translated text together with its source and target language values.
 */
package com.wellero.android.model

data class TranslationResponse(
    val from_lang: String,
    val to_lang: String,
    val translated_text: String
)
