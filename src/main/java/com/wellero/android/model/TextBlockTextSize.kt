/*
 * Three text sizes, each carrying a float value.
 */
package com.wellero.android.model

import androidx.annotation.Keep

@Keep
enum class TextBlockTextSize(val value: Float) {
    SMALL(14f),
    MEDIUM(16f),
    LARGE(18f);

    companion object {
        /**
         * Matches the float exactly, so any other value, such as 15f, gives SMALL.
         */
        fun fromFloat(value: Float) = entries.firstOrNull { it.value == value } ?: SMALL
    }
}
