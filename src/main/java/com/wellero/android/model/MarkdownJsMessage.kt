/*
 * An action name plus a string-keyed map of values of any type.
 */
package com.wellero.android.model

data class MarkdownJsMessage(
    val action: String,
    val data: Map<String, Any>
)
