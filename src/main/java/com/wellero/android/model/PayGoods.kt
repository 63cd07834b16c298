/*
 * Holds one purchasable item's sku, name, both prices as strings and its AutoRenewal data.
 */
package com.wellero.android.model

data class PayGoods(
    val sku: String,
    val name: String,
    val price: String,
    val vip_price: String,
    val auto_renewal: AutoRenewal
)
