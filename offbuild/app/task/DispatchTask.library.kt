// Library cases of app.task.DispatchTask, moved here unchanged from DispatchTask.kt. They are
// renamed library internals, not app logic: WorkManager's SerialExecutor task (1), ResourcesCompat
// font callback (2), Sentry internals (3-22: scopes close, Spotlight, activity-lifecycle spans, ANR,
// device storage, frame metrics, NDK scope observer, session replay, persisting scope observer) and
// Firebase components (26 OptionalProvider, 27 LazySet), with the two Sentry constructors. The real
// libraries do this work; no job of the app builds these kinds. Out of the build.
package app.task

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Typeface
import android.os.Message
import android.os.StatFs
import android.util.Log
import android.view.Choreographer
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.f0_2
import androidx.lifecycle.t0_2
import com.alipay.sdk.app.PayTask
import com.google.android.material.textfield.TextInputEditText
import com.wellero.android.R
import com.wellero.android.customView.DebouncedAutoCompleteTextView
import com.wellero.android.model.MarkdownJsBridge
import com.wellero.android.model.MarkdownJsMessage
import com.wellero.android.model.PurchaseGoodsResponse
import com.wellero.android.payment.PaymentActivity
import com.wellero.android.reader.ReaderActivity
import com.wellero.android.reader.markdown.MarkdownView
import io.sentry.ILogger
import io.sentry.SpotlightIntegration
import io.sentry.android.core.ActivityLifecycleIntegration
import io.sentry.android.core.AnrIntegration
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.h0_2
import io.sentry.android.core.internal.util.q_2
import io.sentry.android.core.m0_2
import io.sentry.b6_2
import io.sentry.c1_2
import io.sentry.cache.h
import io.sentry.e5_2
import io.sentry.g1_2
import io.sentry.n6_2
import io.sentry.ndk.NativeScope
import io.sentry.protocol.v_2
import io.sentry.x3_2
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Locale
import java.util.zip.GZIPOutputStream
import executor.SequentialExecutor
import fonts.FontResultCallback
import timeformat.TimestampFormatter
import reader.tagsheet.AddTagSheet
import reader.tagsheet.FileDeletion
import masking.MaskDrawingCallback
import ui.DataHolder
import dialogs.InputDialogHolder
import databinding.AddTagSheetBinding
import app.reader.ui.ReaderActivityHolder
import app.util.AppUtils
import app.util.ErrorLogger
import app.util.TextRange
import app.util3.AndroidUtils
import app.util3.PreferencesFileName
import app.upload.UploadSuspendLambda
import app.reader3.ReaderInitCoroutine
import coroutines.CoroutineLauncher
import readingtime.SearchMode
import reader.translation.TranslationFragment
import components.LazyValueSet
import components.OptionalValueProvider
import inject.ValueProvider
import results.RequestResult
import results.RequestSuccess

/**
 * Holds one deferred piece of work, chosen by kind, and runs it through run; target and argument
 * are cast to whatever types that kind expects. Kinds 23 to 25, and any other value not listed,
 * match no branch, so run returns without doing anything.
 */
class DispatchTaskLibraryCases(val target: Any?, val kind: Int, val argument: Any?) {
    /**
     * Each branch casts target and argument without a check. A pair that does not match its kind
     * throws before any work starts.
     */
    fun run() {
        when (kind) {
            // The finally block calls runNext even when the task throws, so the executor still
            // moves on to its next entry. The task's exception still propagates once runNext
            // returns.
            1 -> {
                val executor = target as SequentialExecutor
                val r = argument as Runnable
                try {
                    r.run()
                } finally {
                    executor.runNext()
                }
            }
            2 -> {
                val callback = target as FontResultCallback
                val typeface = argument as Typeface
                callback.onFontLoaded(typeface)
            }
            // Takes shutdownTimeoutMillis from the object that scopes.n() returns and passes that
            // number to the recorder.
            3 -> {
                val scopes = target as x3_2
                val recorder = argument as c1_2
                recorder.c(scopes.n().shutdownTimeoutMillis)
            }
            // Sends one envelope to Spotlight. It picks an endpoint, opens a connection, and
            // writes the envelope gzip-compressed into the request body. Every failure is logged
            // at ERROR and none is rethrown.
            4 -> {
                val integration = target as SpotlightIntegration
                val envelope = argument as n3.a_2
                try {
                    // With no options this throws IllegalArgumentException. The outer catch turns
                    // it into a log entry, so the caller never sees it.
                    val options = integration.a ?: throw IllegalArgumentException("SentryOptions are required to send envelopes.")

                    // A configured spotlightConnectionUrl wins. Without one, the flag
                    // io.sentry.util.g_2.a picks between the two fixed stream URLs.
                    val spotlightEndpoint = if (options.spotlightConnectionUrl != null) {
                        integration.a.spotlightConnectionUrl
                    } else if (io.sentry.util.g_2.a) {
                        "http://10.0.2.2:8969/stream"
                    } else {
                        "http://localhost:8969/stream"
                    }
                    val spotlightConnection: HttpURLConnection = SpotlightIntegration.d(spotlightEndpoint)
                    try {
                        // The nested use blocks close the gzip stream first and the output stream
                        // second. Closing the gzip stream writes its trailer, so the body is
                        // complete before the response code is read in finally.
                        spotlightConnection.outputStream.use { outputStream ->
                            GZIPOutputStream(outputStream).use { gzipStream ->
                                integration.a.serializer.e(envelope, gzipStream)
                            }
                        }
                    } catch (e: Throwable) {
                        // A failure while serializing or writing is logged and swallowed here, and
                        // the finally block still runs.
                        integration.b.k(
                            e5_2.ERROR,
                            "An exception occurred while submitting the envelope to the Sentry server.",
                            e
                        )
                    } finally {
                        // If reading the response code throws, the rest of this finally block is
                        // skipped and the outer catch logs it as a connection failure.
                        val responseCode = spotlightConnection.responseCode
                        integration.b.g(e5_2.DEBUG, "Envelope sent to spotlight: %d", responseCode)
                        SpotlightIntegration.a(spotlightConnection)
                    }
                } catch (e: Exception) {
                    integration.b.k(
                        e5_2.ERROR,
                        "An exception occurred while creating the connection to spotlight.",
                        e
                    )
                }
            }
            // The first secondary constructor builds this kind, with first as target and second as
            // argument.
            5 -> {
                ActivityLifecycleIntegration.d(
                    target as g1_2,
                    argument as g1_2
                )
            }
            // Takes a closeable from integration.c.a() before doing any work and closes it on both
            // paths. integration.a(options) runs only when integration.b is false.
            6 -> {
                val integration = target as AnrIntegration
                val options = argument as SentryAndroidOptions
                val contextCloser = integration.c.a()
                try {
                    if (!integration.b) {
                        integration.a(options)
                    }
                } catch (e2: Throwable) {
                    // This mirrors try-with-resources. If the work throws, any failure from close
                    // is attached to the original exception as suppressed, and the original is
                    // rethrown. On success, an exception from close propagates on its own.
                    try {
                        contextCloser.close()
                    } catch (e22: Throwable) {
                        e2.addSuppressed(e22)
                    }
                    throw e2
                }
                contextCloser.close()
            }
            7 -> {
                (target as h0_2).d(argument as ILogger)
            }
            // Fills four storage sizes in bytes on deviceInfo: q and r from the primary external
            // files directory, s and w from a secondary one. Each size is a block count times the
            // block size. For example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000. Each
            // read has its own try, so a failure leaves only that field null and logs ERROR.
            8 -> {
                val provider = target as m0_2
                val deviceInfo = argument as io.sentry.protocol.f_2
                val options = provider.b_4
                val appContext = provider.a
                val externalFilesDir = appContext.getExternalFilesDir(null)
                // When getExternalFilesDir returns null, q and r are not assigned at all, not even
                // to null.
                if (externalFilesDir != null) {
                    val internalStats = StatFs(externalFilesDir.path)
                    deviceInfo.q = try {
                        val blockSize = internalStats.blockSizeLong
                        // Both factors are Long, so the product is computed in Long.
                        internalStats.blockCountLong * blockSize
                    } catch (e: Throwable) {
                        options.logger.k(e5_2.ERROR, "Error getting total internal storage amount.", e)
                        null
                    }
                    deviceInfo.r = try {
                        val blockSize = internalStats.blockSizeLong
                        // availableBlocksLong counts only the blocks available to the app, so r is
                        // at most q.
                        internalStats.availableBlocksLong * blockSize
                    } catch (e: Throwable) {
                        options.logger.k(e5_2.ERROR, "Error getting unused internal storage amount.", e)
                        null
                    }
                }
                // Any throwable while listing the directories or building StatFs gives null and an
                // INFO log. In that case s and w are left unassigned.
                val externalStats: StatFs? = try {
                    val externalFilesDirs = appContext.getExternalFilesDirs(null)
                    var externalDir: File? = null
                    if (externalFilesDirs != null) {
                        val internalPath = externalFilesDir?.absolutePath
                        // pick the first directory that is not the primary external files directory
                        for (file in externalFilesDirs) {
                            // Null entries are skipped. An entry is accepted when the primary path
                            // is null or empty, or when the entry's path does not contain the
                            // primary path as a substring. So with a primary of /a/files, the
                            // entry /a/files is skipped and /b/files is taken.
                            if (file != null && (internalPath == null || internalPath.isEmpty()
                                        || !file.absolutePath.contains(internalPath))
                            ) {
                                externalDir = file
                                break
                            }
                        }
                    } else {
                        options.logger.g(e5_2.INFO, "Not possible to read getExternalFilesDirs")
                    }
                    // If no entry qualifies, the result is null with no log.
                    if (externalDir != null) StatFs(externalDir.path) else null
                } catch (e: Throwable) {
                    options.logger.g(e5_2.INFO, "Not possible to read external files directory")
                    null
                }
                if (externalStats != null) {
                    deviceInfo.s = try {
                        val blockSize = externalStats.blockSizeLong
                        externalStats.blockCountLong * blockSize
                    } catch (e: Throwable) {
                        options.logger.k(e5_2.ERROR, "Error getting total external storage amount.", e)
                        null
                    }
                    deviceInfo.w = try {
                        val blockSize = externalStats.blockSizeLong
                        externalStats.availableBlocksLong * blockSize
                    } catch (e: Throwable) {
                        options.logger.k(e5_2.ERROR, "Error getting unused external storage amount.", e)
                        null
                    }
                }
            }
            // Choreographer.getInstance() is per thread and throws when the calling thread has no
            // Looper. On failure j keeps its previous value and only an ERROR is logged.
            9 -> {
                val frameTracker = target as q_2
                val logger = argument as ILogger
                try {
                    frameTracker.j = Choreographer.getInstance()
                } catch (e: Throwable) {
                    logger.k(
                        e5_2.ERROR,
                        "Error retrieving Choreographer instance. Slow and frozen frames will not be reported.",
                        e
                    )
                }
            }
            // Forwards a breadcrumb to the native scope as its level, timestamp, serialized data
            // and three other fields. The level is null when breadcrumb.i is null.
            10 -> {
                val observer = target as io.sentry.android.ndk.b_2
                val breadcrumb = argument as io.sentry.e_2
                // Locale.ROOT keeps the lowercased level the same whatever the device locale is.
                val breadcrumbLevel = breadcrumb.i?.name?.lowercase(Locale.ROOT)
                val timestamp = TimestampFormatter.format(breadcrumb.b())
                var data: String? = null
                try {
                    // An empty data map is sent as null instead of being serialized.
                    data = if (breadcrumb.f.isNotEmpty()) {
                        observer.a.serializer.c(breadcrumb.f)
                    } else {
                        null
                    }
                } catch (e: Throwable) {
                    // A serialization failure is only logged. The breadcrumb is still added below,
                    // with data left null.
                    observer.a.logger.j(e5_2.ERROR, e, "Breadcrumb data is not serializable.")
                }
                NativeScope.nativeAddBreadcrumb(
                    breadcrumbLevel, breadcrumb.d, breadcrumb.g,
                    breadcrumb.e_3, timestamp, data
                )
            }
            // A null user clears the native user. Otherwise, four user fields are passed in the
            // order b, a, d, c.
            11 -> {
                val user = argument as io.sentry.protocol.h0_2?
                if (user != null) {
                    NativeScope.nativeSetUser(
                        user.b,
                        user.a, user.d, user.c
                    )
                } else {
                    NativeScope.nativeRemoveUser()
                }
            }
            12 -> {
                val context = argument as n6_2
                // Both values are passed as their toString() forms.
                NativeScope.nativeSetTrace(context.a.toString(), context.b.toString())
            }
            13 -> {
                val file = target as File
                val replayCapture = argument as io.sentry.android.replay.capture.g_2
                // The file tree is deleted before the capture object is told anything.
                FileDeletion.deleteRecursively(file)
                replayCapture.l(-1)
            }
            // Skips the work, with a DEBUG log, when strategy.m is set or the bitmap is already
            // recycled. Otherwise it draws masks onto the bitmap, hands the bitmap to
            // strategy.a.P, and only after that sets j to true and l to false.
            14 -> {
                val strategy = target as io.sentry.android.replay.screenshot.f_2
                val viewHierarchyNode = argument as io.sentry.android.replay.viewhierarchy.f_2
                val bitmap = strategy.g
                if (strategy.m.get() || bitmap.isRecycled) {
                    strategy.b.logger.g(e5_2.DEBUG, "PixelCopyStrategy is closed, skipping masking")
                } else {
                    // A new list for each run, shared with the MaskDrawingCallback along with the
                    // canvas.
                    val dirtyRects = ArrayList<Any>()
                    val canvas = Canvas(bitmap)
                    // Reading the Lazy value creates the matrix on first use, and the same matrix
                    // is reused after that.
                    canvas.setMatrix((strategy.i as Lazy<*>).value as Matrix)
                    viewHierarchyNode.a(MaskDrawingCallback(strategy, dirtyRects, canvas))
                    strategy.a.P(bitmap)
                    strategy.j.set(true)
                    strategy.l.set(false)
                }
            }
            // Any throwable from the task is logged under a fixed task name and not rethrown.
            15 -> {
                val task = target as f0_2
                val options = argument as b6_2
                try {
                    task.run()
                } catch (e: Throwable) {
                    options.logger.k(
                        e5_2.ERROR,
                        "Failed to execute task ReplayIntegration.finalize_previous_replay",
                        e
                    )
                }
            }
            // Same pattern as the branch above. The task name is added to the message only when r
            // is an e_2; otherwise the suffix is empty.
            16 -> {
                val r = target as Runnable
                val executor = argument as io.sentry.android.replay.util.d_2
                try {
                    r.run()
                } catch (e: Throwable) {
                    executor.b.logger.k(
                        e5_2.ERROR,
                        "Failed to execute task " + if (r is io.sentry.android.replay.util.e_2) r.a else "",
                        e
                    )
                }
            }
            // Kinds 17 to 22 each work on one fixed file name in the cache. A null user goes to g
            // with the name, and any other user goes to j with the name and the value.
            17 -> {
                val cache = target as h
                val user = argument as io.sentry.protocol.h0_2?
                if (user == null) {
                    cache.g("user.json")
                } else {
                    cache.j("user.json", user)
                }
            }
            // Only IOException is caught and logged. Any other exception from the queue
            // propagates.
            18 -> {
                val cache = target as h
                val breadcrumb = argument as io.sentry.e_2
                try {
                    (cache.b.a() as io.sentry.cache.tape.f_2).h(breadcrumb)
                } catch (e: IOException) {
                    cache.a.logger.k(e5_2.ERROR, "Failed to add breadcrumb to file queue", e)
                }
            }
            19 -> {
                val cache = target as h
                // The cast is to a non-null type, so a null replay throws here instead of reaching
                // g.
                val replay = argument as v_2
                cache.j("replay.json", replay)
            }
            20 -> {
                val cache = target as h
                // Same null handling as the user branch above, but for transaction.json.
                val transactionName = argument as String?
                if (transactionName == null) {
                    cache.g("transaction.json")
                } else {
                    cache.j("transaction.json", transactionName)
                }
            }
            21 -> {
                val cache = target as h
                val r = argument as Runnable
                try {
                    // Any throwable from the serialization task is logged and swallowed.
                    r.run()
                } catch (e: Throwable) {
                    cache.a.logger.k(e5_2.ERROR, "Serialization task failed", e)
                }
            }
            22 -> {
                (target as h).j("contexts.json", argument as io.sentry.protocol.c_2)
            }
            26 -> {
                val provider = target as OptionalValueProvider
                val valueProvider = argument as ValueProvider
                when {
                    // A second provide() throws IllegalStateException from error(). The lock
                    // covers taking the handler and setting the delegate together; the waiting
                    // handler then gets the value outside it.
                    provider.delegate == OptionalValueProvider.NOT_PROVIDED -> {
                        val waiting = synchronized(provider) {
                            val handler = provider.handler
                            provider.handler = null
                            provider.delegate = valueProvider
                            handler
                        }
                        // waiting is null when no handler was registered. Then nobody is notified,
                        // and the value is only kept in delegate.
                        waiting?.handle(valueProvider)
                    }
                    else -> error("provide() can be called only once.")
                }
            }
            // Before the set is resolved, the provider is queued in pending. Afterwards, get() is
            // called at once and its result goes into resolved.
            27 -> {
                val set = target as LazyValueSet
                val valueProvider = argument as ValueProvider
                // Holding the set's monitor keeps the null check and the add together, so the
                // resolved field cannot change between them.
                synchronized(set) {
                    if (set.resolved == null) {
                        set.pending.add(valueProvider)
                    } else {
                        set.resolved.add(valueProvider.get())
                    }
                }
            }
        }
    }

    /**
     * Builds kind 5, with first as target and second as argument.
     */
    constructor(
        integration: ActivityLifecycleIntegration,
        first: g1_2,
        second: g1_2,
    ) : this(first, 5, second)

    /**
     * Builds kind 14, with strategy as target and node as argument.
     */
    constructor(
        strategy: io.sentry.android.replay.screenshot.f_2,
        node: io.sentry.android.replay.viewhierarchy.f_2,
        view: View,
    ) : this(strategy, 14, node)
}
