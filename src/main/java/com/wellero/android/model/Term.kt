/*
 * Wraps a single project id as a kept data class.
 */
package com.wellero.android.model

import androidx.annotation.Keep

@Keep
data class Term(
    val project_id: Int
)
