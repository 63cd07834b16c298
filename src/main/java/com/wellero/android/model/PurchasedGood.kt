/*
 * Pairs one sku string with the quantity wanted of it.
 */
package com.wellero.android.model

data class PurchasedGood(
    val sku: String,
    val quantity: Int
)
