/*
 * One streamed chat piece: its Delta, plus an optional finish reason and message id.
 */
package com.wellero.android.model

data class ChatCompletionChunk(
    val delta: Delta,
    val finish_reason: String? = null,
    val message_id: Int? = null,
)
