/*
 * A selection whose rect, page and text may each be null.
 */
package com.wellero.android.model

import androidx.annotation.Keep

@Keep
data class TextSelection(
    val rect: Rect?,
    val page: Int?,
    val text: String?
)
