/*
 * Sort settings that pair an order value with the field to sort by.
 */
package com.wellero.android.model

import androidx.annotation.Keep

@Keep
data class TagOrding(
    val order: String,
    val sort_by: String
)
