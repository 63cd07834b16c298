/*
 * Holds one event's character count alongside the monthly used and free character totals.
 */
package com.wellero.android.model

data class TranslationCharacterUsage(
    val event: String,
    val used_characters: Int,
    val monthly_used_characters: Int,
    val monthly_free_characters: Int
)
