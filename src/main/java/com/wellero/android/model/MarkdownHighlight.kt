/*
 * Holds a highlight's id, page, reassignable color and ranges; toDict builds a map whose ranges
 * entry comes from each range's own toDict.
 */
package com.wellero.android.model

data class MarkdownHighlight(
    val id: Int,
    val page: Int,
    var color: String,
    val ranges: List<MarkdownTextRange>,
) {
    fun toDict() = mapOf("id" to id, "page" to page, "color" to color, "ranges" to ranges.map{ it.toDict() })
}
