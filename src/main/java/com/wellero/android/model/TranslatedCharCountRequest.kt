/*
 * Carries a count of translated characters together with a type string.
 */
package com.wellero.android.model

import androidx.annotation.Keep

@Keep
data class TranslatedCharCountRequest(
    val type: String,
    val translated_characters: Int
)
