/*
 * Builds upload request bodies in three forms selected by kind: a PDF file streamed in chunks with
 * progress reported to a listener, a file written whole under a caller-given media type, or an
 * in-memory byte string. The two constructors put their arguments into the shared file and payload
 * fields with different meanings. contentLength, contentType and writeTo each switch on kind to
 * cast those fields back.
 */
package app.upload

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.File
import listener.UploadProgressListener
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.ByteString
import okio.source

/**
 * Request body with three variants: kind 0 streams a PDF file and reports progress,
 * kind 1 writes a file with the given media type, kind 2 writes a byte string.
 */
class FileRequestBody private constructor(
    @JvmField val kind: Int,
    @JvmField val file: Any?,
    @JvmField val payload: Any?
) : RequestBody() {
    /**
     * Kind 0 expects payload to be an UploadProgressListener and kind 1 a MediaType; any other
     * kind falls to the byte-string branches.
     */
    constructor(payload: Any?, file: File, kind: Int) : this(kind, file, payload)

    /**
     * Stores the media type in file and the bytes in payload, the reverse of the other
     * constructor, and the else branches below read them that way.
     */
    constructor(contentType: MediaType?, content: ByteString) : this(
        2,
        contentType,
        content
    )

    override fun contentLength(): Long = when (kind) {
        0 -> (file as File).length()
        1 -> (file as File).length()
        else -> (payload as ByteString).size.toLong()
    }

    override fun contentType(): MediaType? = when (kind) {
        0 -> "application/pdf".toMediaTypeOrNull()
        1 -> payload as MediaType?
        else -> file as MediaType?
    }

    override fun writeTo(sink: BufferedSink) {
        when (kind) {
            0 -> {
                val sourceFile = file as File
                val total = sourceFile.length()
                // Reads 2048 bytes at a time; a 5000-byte file gives reads of 2048, 2048 and 904,
                // reporting 2048, 4096 and 5000 of 5000.
                val buffer = ByteArray(2048)
                val inputStream = sourceFile.inputStream()
                try {
                    var totalPread = 0L
                    val handler = Handler(Looper.getMainLooper())
                    while (true) {
                        val nread = inputStream.read(buffer)
                        if (nread == -1) break

                        totalPread += nread
                        // progress is reported on the main thread
                        val sent = totalPread
                        handler.post { (payload as UploadProgressListener).onProgress(sent, total) }
                        sink.write(buffer, 0, nread)
                    }
                } catch (e: Exception) {
                    Log.e("ReaderApp", "PdfRequestBody writeTo:$e")
                    throw e
                } finally {
                    inputStream.close()
                }
            }

            1 -> {
                (file as File).source()
                    .use { sink.writeAll(it) }
            }

            else -> {
                sink.write(payload as ByteString)
            }
        }
    }
}
