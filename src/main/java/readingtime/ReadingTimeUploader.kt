/*
 * Sends saved reading-duration files from a directory to the server one file at a time, deleting
 * each after it succeeds. scheduleUpload starts a loop on the IO dispatcher only when an upload
 * file exists and no loop is marked running. The loop picks the name-wise last
 * reading_time.data.uploadN file, parses it as JSON mapping biblio ids to duration lists, and
 * sends one request per id. Any read, parse or request failure ends the loop and leaves that file
 * for a later call.
 */
package readingtime

import android.util.Log
import app.network.ClientHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.wellero.android.model.BiblioReadingTimeRequest
import com.wellero.android.model.ReadingDuration
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReadingTimeUploader {

    /**
     * Set before launching the loop and cleared after uploadAndDelete returns, whether it finished
     * or stopped on a failure.
     */
    var uploading = false
    private var lastUploadTime: Long? = null
    val scope = CoroutineScope(Dispatchers.IO)
    private val durationsByBiblio = mutableMapOf<Int, List<ReadingDuration>>()

    fun scheduleUpload(dir: String) {
        val latestFile = findLatestUploadFile(dir)
        if (latestFile != null && !uploading) {
            uploading = true
            scope.launch {
                // 找到并处理一个文件，成功后删除，然后处理下一个
                uploadAndDelete(dir)
                uploading = false
            }
        }
    }

    /**
     * Returns false at the first failed file, keeping that file on disk, and true once no upload
     * file is left.
     */
    private suspend fun uploadAndDelete(dir: String): Boolean {
        var currentFile = findLatestUploadFile(dir)
        
        while (currentFile != null) {
            val filePath = "$dir/$currentFile"
            val uploadSuccess = uploadFile(filePath)
            
            if (uploadSuccess) {
                // Delete the file after successful upload
                val file = File(filePath)
                if (file.exists()) {
                    file.delete()
                }
                
                // 完成一个文件的上传和删除，继续处理下一个
                currentFile = findLatestUploadFile(dir)
            } else {
                // 上传失败，停止循环
                return false
            }
        }
        
        return true
    }

    private fun findLatestUploadFile(dir: String): String? {
        val directory = File(dir)
        // A missing or unreadable directory makes listFiles null and so the result null; names are
        // compared as strings, so with upload2 and upload10 present, upload2 is picked.
        val files = directory.listFiles()?.filter { it.name.startsWith("reading_time.data.upload") }
        return files?.map { it.name }?.sorted()?.lastOrNull()
    }

    suspend fun uploadFile(filePath: String): Boolean {
        // Read the file content
        val content = try {
            File(filePath).reader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            // An unreadable file counts as a failed upload, so the loop stops and keeps the file.
            return false
        }
        
        // Parse JSON into a map
        val readingData = try {
            val type = object : TypeToken<Map<Int, List<ReadingDuration>>>() {}.type
            Gson().fromJson<Map<Int, List<ReadingDuration>>>(content, type)
        } catch (e: Exception) {
            return false
        } ?: return false
        
        // Upload each biblioId
        val biblioIds = readingData.keys.toList()
        return uploadBiblios(biblioIds, readingData)
    }

    private suspend fun uploadBiblios(biblioIds: List<Int>, readingData: Map<Int, List<ReadingDuration>>): Boolean {
        for (biblioId in biblioIds) {
            // An id whose value is null in the JSON is sent with an empty duration list.
            val durations = readingData[biblioId] ?: emptyList()
            val success = uploadBiblio(biblioId, durations)
            if (!success) {
                // If API fails, stop uploading
                return false
            }
        }
        // After all biblioIds are uploaded
        return true
    }

    private suspend fun uploadBiblio(biblioId: Int, durations: List<ReadingDuration>): Boolean {
        try {
            val request = BiblioReadingTimeRequest(
                "reading",
                biblioId,
                durations
            )
            
            // Exceptions from the call are caught below and reported as a failure, the same as a
            // response outside the 2xx range.
            val response = ClientHolder.instance.api()
                .updateReadingTime(request)
            
            return if (response.isSuccessful) {
                true
            } else {
                Log.e("IxriDex", "上传失败: ${response.code()} - ${response.errorBody()?.string()}")
                false
            }
        } catch (e: Exception) {
            Log.e("IxriDex", "请求异常: ${e.message}")
            return false
        }
    }

    companion object {
        val ioDispatcher by lazy { Dispatchers.IO }

        // One uploader for the app, so a second resume does not start a second loop.
        private val uploader by lazy { ReadingTimeUploader() }

        fun getInstance() = uploader
    }
}
