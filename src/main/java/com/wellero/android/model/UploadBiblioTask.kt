/*
 * Pairs an upload task's id, arguments and creation string with its UserFile.
 */
package com.wellero.android.model

data class UploadBiblioTask(
    val task_id: String,
    val arguments: UploadTaskArguments,
    val created: String,
    val file: UserFile,
)
