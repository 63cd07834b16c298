/*
 * Filter values: content type, PDF presence, project id and optional tag ids.
 */
package com.wellero.android.model

import androidx.annotation.Keep

@Keep
data class TagFilter(
    val content_type: String,
    val has_pdf: Boolean,
    val project_id: Int,
    val tag_ids: List<Int>?
)
