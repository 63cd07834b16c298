/*
 * Downloads one PDF, writes it to a temp path, checks its MD5 against the expected digest and
 * moves it into the destination directory. It then reports the outcome to resultLiveData as a
 * success flag paired with a UserFile. downloadPdf drives the flow: it fetches the body through
 * the view model's repository, reads the file held in downloadingFile, and hands the body to
 * writeAndVerify. writeAndVerify chains writeDataToDisk, decodeBase64ToHexString and the rename.
 * Both paths are named after the constructor file's md5sum.
 */
package app.ocr.viewmodel

import android.util.Base64
import android.util.Log
import app.util.AppUtils
import com.wellero.android.model.UserFile
import androidx.lifecycle.MutableLiveData
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class PdfDownloader(
    private val md5sum : String,
    private val repository: MarkdownViewModel,
    private val downloadUrl: String,
    private val file : UserFile,
    private val tempDir: String,
    private val destDir: String,
    private val resultLiveData: MutableLiveData<Pair<Boolean, UserFile?>>
) {
    suspend fun downloadPdf() {
        "${Thread.currentThread().id} launch:md5sum=$md5sum".showLogCat()
        val result = repository.repository.downloadFile(downloadUrl)
        // On the response path, the posted UserFile is this holder's value, not the constructor's
        // file, and the holder is cleared afterwards whatever the outcome. If the holder is null,
        // the body is not written and false is posted with null.
        val updateFile = repository.downloadingFile.get()
        result.onSuccess { body ->
            if (updateFile != null && writeAndVerify(body)) {
                "${Thread.currentThread().id} onSuccess:md5sum=${updateFile.md5sum}".showLogCat()
                resultLiveData.postValue(Pair(true, updateFile))
            } else {
                resultLiveData.postValue(Pair(false, updateFile))
            }
        }.onFailure {
            Log.e("AppAndroid", "downLoadPdf:$it")
            // A network failure posts the constructor's file instead.
            resultLiveData.postValue(Pair(false, file))
        }
        // 清理 ThreadLocal
        repository.downloadingFile.remove()
    }

    private fun writeAndVerify(body: ResponseBody): Boolean {
        val tempFile = "$tempDir/${file.md5sum}.pdf"
        val destFile = "$destDir/${file.md5sum}.pdf"
        "tempFileName:$tempFile".showLogCat()
        "destFileName:$destFile".showLogCat()

        AppUtils.createDirectories(AppUtils.getFileName(tempFile))
        AppUtils.createDirectories(AppUtils.getFileName(destFile))

        val success = writeDataToDisk(body, tempFile)
        if (!success) {
            return false
        }

        // The expected digest arrives Base64-encoded and is turned into a hex string so it can be
        // compared case-insensitively with AppUtils.fileMd5.
        val expectedMd5 = file.md5sum?.takeIf { it.isNotEmpty() }?.let {
            decodeBase64ToHexString(it)
        }
        // Gives true only when a digest is present, matches, and the rename succeeds. The elvis
        // result is the left operand of &&, so the rename runs only after a match. A null or empty
        // md5sum, bad Base64, a null computed digest or a mismatch all give false.
        return expectedMd5?.takeIf { it.isNotEmpty() }?.let { expected ->
            val calculatedDigest = AppUtils.fileMd5(File(tempFile))
            calculatedDigest?.let { it.equals(expected, ignoreCase = true) } ?: false.also {
                Log.e("AppAndroid", "calculatedDigest null")
            }
        } ?: false.also {
            Log.e("AppAndroid", "MD5 string empty or updateFile null")
        } && File(tempFile).renameTo(File(destFile))
    }

    // Copies the body to the given path; stops at end of stream or once contentLength bytes are written
    private fun writeDataToDisk(body: ResponseBody, path: String): Boolean {
        val inputStream = body.byteStream()
        val contentLength = body.contentLength()
        if (inputStream == null || path.isEmpty()) {
            return false
        }
        try {
            val outFile = File(path)
            var outputStream: FileOutputStream? = null
            try {
                val buffer = ByteArray(4096)
                outputStream = FileOutputStream(outFile)
                var written = 0L
                while (true) {
                    val read = inputStream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(buffer, 0, read)
                    written += read
                    // OkHttp reports an unknown length as -1, which written never equals, so the
                    // loop then runs to end of stream. For example, a contentLength of 10000 stops
                    // after 4096 + 4096 + 1808 bytes.
                    if (written == contentLength) {
                        break
                    }
                }
                outputStream.flush()
            } catch (e: IOException) {
                Log.e("AppAndroid", "writeDataToDisk:$e")
                return false
            } finally {
                // Both streams are closed here, on success and on IOException alike.
                inputStream.close()
                outputStream?.close()
            }
            return true
        } catch (e: IOException) {
            Log.e("AppAndroid", "writeDataToDisk:$e")
            return false
        }
    }

    private fun decodeBase64ToHexString(base64: String): String? {
        return try {
            // Base64.decode throws IllegalArgumentException on malformed input, and that becomes
            // null, which the caller treats like a missing digest.
            AppUtils.toHex(Base64.decode(base64, Base64.DEFAULT))
        } catch (e: IllegalArgumentException) {
            Log.e("AppAndroid", "decodeBase64ToHexString:$e")
            null
        }
    }
}
