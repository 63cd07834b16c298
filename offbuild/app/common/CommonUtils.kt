/*
 * Shared helpers for decoding base64 images, saving string preferences, appending crash and log
 * lines to a size-capped file, building animators, picking class loaders and working with colors,
 * theme attributes, buffers and view detach events. The logging path needs cacheDir, logFileName
 * and logTag set beforehand; logException formats a stack trace and hands it to writeLogFile,
 * which owns the file writes.
 */
package app.common

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import b8.AnimatorCallbackListener
import d2.AnimatorUpdateCallback
import d4.Base64Codec
import ee.Buffer
import h0.ColorUtils
import java.io.ByteArrayInputStream
import java.io.EOFException
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.io.StringWriter
import app.functions.NoArgCallback
import app.functions.OneArgCallback
import m.DrawableManager
import x3.StringUtils

var cacheDir: String = ""

var logFileName: String = ""

var logTag: String = ""

fun createBitmapDrawable(context: Context, base64String: String?): BitmapDrawable? {
    var bitmap: BitmapDrawable? = null
    var stream: ByteArrayInputStream? = null
    try {
        val decode = Base64Codec.decode(base64String)
        stream = ByteArrayInputStream(decode)
        val options = BitmapFactory.Options()
        // The bitmap is treated as drawn for 480 dpi and scaled to the device density: on a 240
        // dpi screen a 100×100 image decodes as 50×50.
        options.inDensity = 480
        options.inTargetDensity = context.resources.displayMetrics.densityDpi
        val svgbitmap = BitmapFactory.decodeStream(stream, null, options)
        bitmap = BitmapDrawable(context.resources, svgbitmap)
    } catch (e: Throwable) {
        // Any failure, including bad base64 or an undecodable image, gives null rather than an
        // exception.
        bitmap = null
    }
    // The stream is closed whether or not decoding worked, and an error from close is ignored.
    stream?.runCatching {
        close()
    }
    return bitmap
}


fun savePreferences(context: Context, preferenceName: String, data: HashMap<String, String>) {
    val sharedPrefsEditor = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit()
    if (sharedPrefsEditor != null) {
        for (key in data.keys) {
            sharedPrefsEditor.putString(key, data[key])
        }
        // commit writes synchronously on the calling thread, so all keys land in one write.
        sharedPrefsEditor.commit()
    }
}

@Synchronized
fun logException(t: Throwable?) {
    val contentList = ArrayList<String>()
    contentList.add(if (t != null) {
        val sw = StringWriter()
        t.printStackTrace(PrintWriter(sw))
        sw.toString()
    } else "")
    writeLogFile(contentList)
}

@Synchronized
fun writeLogFile(contentList: ArrayList<String>) {
    // Logging is skipped until both the file name and the tag have been set.
    if (StringUtils.isEmpty(logFileName) || StringUtils.isEmpty(logTag))
        return

    val sb = StringBuffer()
    sb.append(logTag)
    for (content in contentList) {
        // Each line reads as the tag followed by ", entry" for every entry.
        sb.append(", $content")
    }
    sb.append("\n")

    try {
        val file = File(cacheDir)
        if (!file.exists()) {
            file.mkdirs()
        }
        val logfile = File(cacheDir, logFileName)
        if (!logfile.exists()) {
            logfile.createNewFile()
        }

        // Append while the file stays within 50 KB, otherwise start it over
        val fileWriter: FileWriter
        // Example: a 51000-byte file plus a 300-character line gives 51300, above the 51200 limit,
        // so the file is rewritten holding only this line.
        if (logfile.length() + sb.length <= 50 * 1024) {
            fileWriter = FileWriter(logfile, true)
        } else {
            fileWriter = FileWriter(logfile)
        }
        fileWriter.use {
            it.write(sb.toString())
            it.flush()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * The animator comes back unstarted, so the caller has to call start().
 */
fun createValueAnimator(start: Int, end: Int, duration: Long, onUpdate: OneArgCallback, onEnd: NoArgCallback): ValueAnimator {
    val anim = ValueAnimator.ofInt(start, end)
    anim.setInterpolator(DecelerateInterpolator())
    anim.setDuration(duration)
    anim.addUpdateListener(AnimatorUpdateCallback(onUpdate))
    anim.addListener(AnimatorCallbackListener(onEnd))
    return anim
}

fun resolveClassLoader(classLoader: ClassLoader?): ClassLoader {
    var classLoader = classLoader
    if (classLoader == null) {
        classLoader = Thread.currentThread().contextClassLoader
        // Fallback order: the given loader, then the thread's context loader, then the system
        // loader.
        if (classLoader == null) classLoader = ClassLoader.getSystemClassLoader()
    }
    return classLoader!!
}

/**
 * The existing alpha is scaled, not replaced: a color with alpha 128 and alpha 128 gives
 * 128*128/255 = 64 after integer division.
 */
fun Int.withAlpha(@IntRange(from = 0, to = 255) alpha: Int): Int = ColorUtils.setAlphaComponent(this, Color.alpha(this) * alpha / 255)

fun Context.resolveColor(@AttrRes attr: Int, then: Int): Int {
    // If the lookup gives null, then is returned; otherwise a resource reference is resolved to
    // its color and a raw value is returned as is.
    return io.sentry.config.a_2.f(this, attr)?.let {
        if (it.resourceId != 0) {
            getColor(it.resourceId)
        } else {
            it.data
        }
    } ?: then
}

@ColorInt
fun View.getThemeColor(@AttrRes attr: Int): Int {
    val context = context
    val value = io.sentry.config.a_2.h(context, attr, this::class.java.canonicalName)
    if (value.resourceId != 0) {
        return context.getColor(value.resourceId)
    } else {
        return value.data
    }
}

fun Context.getThemeDrawable(@AttrRes attr: Int): Drawable? {
    return DrawableManager.instance().drawable(this, attr)
}

fun Int.isLightColor(): Boolean  {
    // Fully transparent counts as not light, whatever its RGB part.
    if (this == Color.TRANSPARENT) return false
    return ColorUtils.calculateLuminance(this) > 0.5
}

val Buffer.isPlainText: Boolean
    get() {
        try {
            val prefix = Buffer()
            // At most the first 64 bytes and 16 code points are checked, and only the separate
            // prefix buffer is read.
            val byteCount = size.let { if (it < 64) it else 64 }
            copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                // Whitespace such as tab or newline passes, while other control characters such as
                // NUL mark the data as binary.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (_: EOFException) {
            return false // Truncated UTF-8 sequence.
        }
    }

fun Int.blend(ratio: Float, @ColorInt foreground: Int): Int {
    // The foreground alpha is scaled by ratio before compositing: alpha 200 with ratio 0.5 becomes
    // 100, then is laid over this color.
    return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(foreground, Math.round(Color.alpha(foreground) * ratio)), this)
}

/**
 * Runs the given callback when this view is detached from its window.
 */
fun View.onDetach(callback: OneArgCallback) {
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}
        override fun onViewDetachedFromWindow(v: View) {
            // The listener removes itself first, so the callback runs only on the first detach.
            removeOnAttachStateChangeListener(this)
            callback.invoke(v)
        }
    })
}
