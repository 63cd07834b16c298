/*
 * Pairs a message type with an untyped, possibly null payload.
 */
package com.wellero.android.model

data class JsMessage(
    val type: JsMessageTypeEnum,
    val data: Any?
)
