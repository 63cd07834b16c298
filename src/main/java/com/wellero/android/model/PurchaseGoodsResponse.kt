package com.wellero.android.model

/**
 * Holds the transaction_id, expires_at and pay_order_string of a goods purchase.
 */
data class PurchaseGoodsResponse(
    val transaction_id: Long,
    val expires_at: String,
    val pay_order_string: String
)
