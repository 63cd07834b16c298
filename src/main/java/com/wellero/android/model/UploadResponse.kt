/*
 * Groups a task's id, state, Biblio result, file, arguments and creation string.
 */
package com.wellero.android.model

data class UploadResponse(
    val task_id: String,
    val state: TaskStateEnum,
    val result: Biblio,
    val file: UserFile,
    val arguments: UploadTaskArguments,
    val created: String
)
