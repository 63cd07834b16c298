/*
 * Copies source to target in 1 MB chunks, posting progress on the main thread after each chunk,
 * then marks the task UploadFinish.
 */
package app.upload

import com.wellero.android.model.UploadStatus
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UploadViewModel.copyFile(source: File, target: File, viewModel: UploadViewModel, index: Int) {
    val fileSize = source.length()
    var copiedSize = 0L

    val bufferSize = 1024 * 1024 // 1MB
    val buffer = ByteArray(bufferSize)

    FileInputStream(source).use { input ->
        FileOutputStream(target).use { output ->
            var bytesRead: Int
            // The loop ends when read returns -1 at end of file. For a 3 MB source,
            // setTaskProgress sees 33, 66, then 100 percent, one step per chunk.
            while (input.read(buffer).also { bytesRead = it } >= 0) {
                output.write(buffer, 0, bytesRead)
                copiedSize += bytesRead
                withContext(Dispatchers.Main) {
                    viewModel.setTaskProgress(index, copiedSize, fileSize)
                }
            }
        }
    }

    // This runs only after both streams are closed by use: the copy is the task's last step.
    withContext(Dispatchers.Main) {
        viewModel.setTaskStatus(index, UploadStatus.UploadFinish)
    }
}
