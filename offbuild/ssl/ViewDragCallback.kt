/*
 * Abstract drag callback contract that also carries unrelated static helpers. The helpers truncate
 * trace section names, load the WebView glue provider factory by reflection, and search a view's
 * children by id. The queue helper dequeues from the linked list of pending requests headed by
 * Request.INSTANCE, waiting on Request.cv when nothing is due. Another helper locates a
 * system-installed emoji font provider. Apart from that shared Request queue and its wait object,
 * the helpers keep no state.
 */
package ssl

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.pm.Signature
import android.os.Trace
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import check.Checks
import dispatch.Request
import emoji.EmojiFontConfig
import emoji.FontMetadataLoader
import font.FontProviderRequest
import java.lang.reflect.InvocationHandler
import java.util.concurrent.TimeUnit

/**
 * Subclasses must implement the abstract members, while the open hooks default to doing nothing or
 * to a drag range of 0.
 */
abstract class ViewDragCallback {

    abstract fun tryCaptureView(child: View, pointerId: Int): Boolean

    open fun onViewCaptured(capturedChild: View, activePointerId: Int) {}

    abstract fun onViewDragStateChanged(state: Int)

    abstract fun onViewPositionChanged(changedView: View, left: Int, top: Int)

    abstract fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float)

    abstract fun onEdgeTouchedDirection(left: Boolean)

    abstract fun setIdleState(idle: Boolean)

    abstract fun clampViewPositionHorizontal(child: View, left: Int): Int

    abstract fun clampViewPositionVertical(child: View, top: Int): Int

    open fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {}

    open fun getViewHorizontalDragRange(child: View) = 0

    abstract fun canDragCapture(): Boolean

    open fun getViewVerticalDragRange() = 0

    open fun onEdgeDragsCancelled() {}

    companion object {

        @JvmStatic
        fun beginTrace(sectionName: String) {
            // Trace rejects section names longer than 127 characters, so longer names are cut to
            // their first 127. The range 0..126 is inclusive, so a 200-character name keeps
            // characters 0 to 126.
            val tag = if (sectionName.length > 127) sectionName.substring(0..126) else sectionName
            Trace.beginSection(tag)
        }

        /**
         * Creates the WebView provider factory of the WebView support library glue through reflection.
         */
        @JvmStatic
        fun getWebViewProviderFactory(): InvocationHandler {
            // Passing false loads the class without running its static initialisers. The class is
            // resolved through the WebView class loader rather than the app's own.
            val clazz = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, WebView.getWebViewClassLoader())
            val method = clazz.getDeclaredMethod("createWebViewProviderFactory")
            // The target method is static, so it is invoked with a null receiver, and its result
            // must be an InvocationHandler or the cast throws.
            return method.invoke(null) as InvocationHandler
        }

        @JvmStatic
        fun findViewByIdInChildren(v: View, id: Int): View? {
            // The view passed in is never matched itself, and a non-group view returns null. For a
            // group, each child's own findViewById searches that child and its descendants, and
            // the first child in index order that yields a hit wins.
            if (v is ViewGroup) {
                val count = v.childCount
                for (i in 0 until count) {
                    val child = v.getChildAt(i)
                    val target = child.findViewById<View>(id)
                    if (target != null) {
                        return target
                    }
                }
            }

            return null
        }

        /**
         * Removes and returns the first pending [Request] once it is due, otherwise waits and returns null.
         *
         * When no [Request] is pending, waits up to the configured timeout and returns the head [Request]
         * if the queue stayed empty for the idle timeout.
         */
        @JvmStatic
        fun takeNextPendingRequest(): Request? {
            // The singleton acts as a sentinel head, and pending requests hang off it through
            // nextPendingRequest in order.
            val head = Request.INSTANCE!!
            val pendingRequest = head.nextPendingRequest

            if (pendingRequest == null) {
                val startNanos = System.nanoTime()
                val millisecondTimeout = Request.waitForPendingRequestCallov
                Request.cv.await(millisecondTimeout, TimeUnit.MILLISECONDS)
                // The singleton is checked again after the wait, because a request may have been
                // queued meanwhile. The head is returned only if the queue is still empty and at
                // least the idle timeout has passed since the wait began; otherwise null tells the
                // caller to try again.
                return if (Request.INSTANCE!!.nextPendingRequest == null &&
                    System.nanoTime() - startNanos >= Request.idleTimeoutNanos
                ) {
                    Request.INSTANCE
                } else {
                    null
                }
            }

            // This is how long the head request still has to wait, in nanoseconds.
            val pendingRequestDispatchTimeout = pendingRequest.executeAtInNS - System.nanoTime()
            if (pendingRequestDispatchTimeout > 0) {
                // A request that is not yet due stays queued; the method only waits, and the
                // caller must call again to dequeue it.
                Request.cv.await(pendingRequestDispatchTimeout, TimeUnit.NANOSECONDS)
                return null
            }

            // Unlinks the due request from the head, and clears its own link so the returned
            // request no longer points into the queue.
            Request.INSTANCE!!.nextPendingRequest = pendingRequest.nextPendingRequest
            pendingRequest.nextPendingRequest = null
            return pendingRequest
        }

        /**
         * Looks up an emoji font provider installed as a system app and builds a config for it.
         * Returns null when no such provider is found or its package cannot be read.
         */
        @JvmStatic
        fun findEmojiFontProvider(context: Context): EmojiFontConfig? {
            val packageManager = context.packageManager
            Checks.notNull("Package manager required to locate emoji font provider", packageManager)

            // Flags 0 asks for no extra resolution options, so every provider answering this
            // action is returned.
            val installedProviders = packageManager.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            var providerPackage: ProviderInfo? = null
            for (resolveInfo in installedProviders) {
                // Entries lacking provider or application info are skipped, not treated as errors.
                val providerInfo = resolveInfo.providerInfo ?: continue
                val appInfo = providerInfo.applicationInfo ?: continue
                // Get the default emoji font provider in system partition.
                if ((appInfo.flags and ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                    // Use the first found provider.
                    providerPackage = providerInfo
                    break
                }
            }

            if (providerPackage != null) {
                try {
                    val authority = providerPackage.authority
                    val packageName = providerPackage.packageName
                    // GET_SIGNATURES is requested so that packageInfo.signatures is filled in, and
                    // the non-null assertion relies on that.
                    val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                    val signatureArray: Array<out Signature> = packageInfo.signatures!!

                    val signatures = ArrayList<ByteArray?>()
                    for (signature in signatureArray) {
                        signatures.add(signature.toByteArray())
                    }

                    // All of the package's signatures go into one inner list, so the request
                    // carries them as a single certificate set.
                    val signatureCerts: List<List<ByteArray?>> = listOf(signatures)
                    val fontRequest = FontProviderRequest(authority, packageName, "emojicompat-emoji-font", signatureCerts)
                    return EmojiFontConfig(FontMetadataLoader(context, fontRequest))
                } catch (e: PackageManager.NameNotFoundException) {
                    // This is reached when the provider's package cannot be found by name during
                    // the lookup, and null lets the caller go without an emoji font config.
                    Log.wtf("emoji2.text.DefaultEmojiConfig", e)
                    return null
                }
            }
            return null
        }

    }

}
