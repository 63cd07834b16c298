/*
 * Moves the current reading_time.data aside under the first free numbered .uploadN name, then
 * starts the uploader on the directory, creating the directory first if needed. A missing data
 * file still triggers an upload, but a failed rename schedules none. The existence check used for
 * numbering logs any exception and treats the path as absent.
 */
package readingtime

import android.util.Log
import app.util.AppUtils
import java.io.File

suspend fun ReadingTimeUploader.renameAndUpload(dir: String) {
    // 确保目录存在
    if (!AppUtils.isDirectoryPath(dir)) {
        AppUtils.createDirectories(dir)
    }
    
    val filePath = "$dir/reading_time.data"
    
    // 检查文件是否存在
    if (AppUtils.fileExists(filePath)) {
        // 生成唯一的文件名：upload + 序号
        var counter = 1
        var newFilePath: String
        // With upload1 and upload2 already present, the loop tries 1, then 2, and stops at
        // upload3.
        do {
            newFilePath = "$dir/reading_time.data.upload$counter"
            counter++
        } while (isFileExist(newFilePath))
        
        // 重命名文件
        val oldFile = File(filePath)
        val newFile = File(newFilePath)
        
        if (oldFile.renameTo(newFile)) {
            // 重命名成功，启动上传
            scheduleUpload(dir)
        }
    } else {
        // 文件不存在，只启动上传
        scheduleUpload(dir)
    }
}

// 检查文件是否存在，出错时记录日志并视为不存在
private fun isFileExist(path: String?): Boolean {
    if (path.isNullOrEmpty()) {
        return false
    }
    return try {
        File(path).exists()
    } catch (e: Exception) {
        val message = "isFileExist:$e"
        Log.e("IxriDex", message)
        false
    }
}
