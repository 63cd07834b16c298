/*
 * Renewal period paired with its price, which is held as a string.
 */
package com.wellero.android.model

data class AutoRenewal(
    val period: Int,
    val price: String
)
