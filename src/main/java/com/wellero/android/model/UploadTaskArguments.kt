/*
 * Holds a project id, a file id, and optional doi and async_analyze strings.
 */
package com.wellero.android.model

data class UploadTaskArguments(
    val project_id: Int,
    val file_id: Int,
    val doi: String?,
    val async_analyze: String?
)
