/*
 * Wraps exactly one Term and holds no other data.
 */
package com.wellero.android.model

data class Must(
    val term: Term
)
