/*
 * Describes a biblio upload task: its state, result, file, arguments and creation time.
 */
package com.wellero.android.model

import androidx.annotation.Keep

@Keep
data class UploadBiblioResponse(
    val task_id: String,
    val state: TaskStateEnum,
    val result: Biblio,
    val file: UserFile,
    val arguments: UploadBiblioTaskArguments,
    val created: String,
)
