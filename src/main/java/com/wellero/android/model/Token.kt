/*
 * Wraps one token string, which is empty when none is given.
 */
package com.wellero.android.model

import androidx.annotation.Keep

@Keep
data class Token(
    val token: String = "",
)
