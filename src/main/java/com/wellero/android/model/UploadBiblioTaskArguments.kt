/*
 * Holds an upload task's project and file ids, plus an optional doi and async_analyze.
 */
package com.wellero.android.model

import androidx.annotation.Keep

@Keep
data class UploadBiblioTaskArguments(
    val project_id: Int,
    val file_id: Int,
    val doi: String?,
    val async_analyze: String?
)
