/*
 * Upload payload whose doi and async_analyze default to null when not passed.
 */
package com.wellero.android.model

data class UploadRequest(
    val file_name: String,
    val file_key: String,
    val doi: String? = null,
    val project_id: Int,
    val async_analyze: String? = null,
)
