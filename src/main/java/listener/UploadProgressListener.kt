package listener

/**
 * Told on the main thread how many bytes of a request body are written (FileRequestBody kind 0).
 */
fun interface UploadProgressListener {
    fun onProgress(current: Long, total: Long)
}
