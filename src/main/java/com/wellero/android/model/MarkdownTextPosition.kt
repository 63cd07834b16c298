/*
 * A line and column pair that can be flattened into a list.
 */
package com.wellero.android.model

data class MarkdownTextPosition(
    val line: Int,
    val column: Int
) {
    fun toDict(): List<Int> {
        return listOf(line, column)
    }
}
