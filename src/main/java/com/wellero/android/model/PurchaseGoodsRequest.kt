/*
 * Wraps a list of PurchasedGood entries as one request's purchased_items.
 */
package com.wellero.android.model

data class PurchaseGoodsRequest(
    val purchased_items: List<PurchasedGood>
)
