/*
 * Boolean query wrapper that holds a single must clause.
 */
package com.wellero.android.model

data class Bool(
    val must: Must
)
