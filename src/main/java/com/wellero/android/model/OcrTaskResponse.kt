/*
 * Carries a task id and state, with a nullable MarkdownData result that callers must check.
 */
package com.wellero.android.model

data class OcrTaskResponse(
    val task_id: String,
    val state: String,
    val result: MarkdownData?
)
