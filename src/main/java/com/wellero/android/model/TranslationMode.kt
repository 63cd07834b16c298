/*
 * Maps integer codes to translation modes; fromValue returns Free for any unmatched code, such as
 * 5.
 */
package com.wellero.android.model

enum class TranslationMode(val value: Int) {
    Free(0),
    AI(1);

    companion object {
        fun fromValue(value: Int): TranslationMode {
            return entries.firstOrNull { it.value == value } ?: Free
        }
    }
}
