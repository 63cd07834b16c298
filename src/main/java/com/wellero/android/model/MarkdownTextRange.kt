/*
 * A start and end position serialized into a map.
 */
package com.wellero.android.model

data class MarkdownTextRange(
    val start: MarkdownTextPosition,
    val end: MarkdownTextPosition
) {
    fun toDict(): Map<String, Any> {
        return mapOf(
            "start" to start.toDict(),
            "end" to end.toDict()
        )
    }
}
