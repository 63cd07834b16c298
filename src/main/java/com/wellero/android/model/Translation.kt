/*
 * Pairs original text with its translation, and both fields are mutable.
 */
package com.wellero.android.model

import androidx.annotation.Keep

@Keep
data class Translation(
    var origin: String,
    var translated: String,
)
