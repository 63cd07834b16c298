/*
 * Bundles many small, unrelated callbacks into one class, where the kind given to the constructor
 * picks the branch that notifyListener, e, create, j and loadAppInfo run. The other methods behave
 * the same for every kind. A kind outside a method's listed cases falls to that method's else
 * branch rather than failing. create keeps one registry for the whole process in
 * LibraryVersionRegistry.instance and shares it across all instances and calls.
 */
package app.backnav

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.FrameMetricsAggregator
import androidx.lifecycle.b1_2
import app.compat.CompatFlags
import app.components.ComponentFactory
import app.components.Dependency
import app.fallback.DefaultProvider
import app.list.ItemViewHolder
import app.list.ViewHolderFactory
import app.status.StatusViewHolder
import app.tabs.TabItem
import app.tabs.TabListener
import app.transition.Transition
import app.transition.TransitionListener
import app.transition.TransitionNotification
import app.version.LibraryVersion
import app.version.LibraryVersionProvider
import app.version.LibraryVersionRegistry
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.wellero.android.R
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.y0_2
import io.sentry.b6_2
import io.sentry.d4_2
import io.sentry.g4_2
import io.sentry.l6_2
import io.sentry.protocol.v_2
import io.sentry.q3_2
import io.sentry.t1_2
import io.sentry.u3_2
import io.sentry.x0_2
import java.util.Collections
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class MultiRoleComponent(val kind: Int) : TabListener, ComponentFactory, t1_2, io.sentry.util.d_2, q3_2,
    io.sentry.transport.f_2, d4_2, u3_2, TransitionNotification, ViewHolderFactory {

    override fun a(event: l6_2) {}

    /**
     * The layout must contain content_text as a TextView and state_image as an ImageView, or the
     * casts below throw when the holder is built.
     */
    override fun createViewHolder(view: View): ItemViewHolder {
        val holder = StatusViewHolder(view)
        holder.contentText = view.findViewById<View>(R.id.content_text) as TextView
        holder.stateImage = view.findViewById<View>(R.id.state_image) as ImageView
        return holder
    }

    /**
     * Maps kind to one callback: 23 start, 24 end, 25 cancel, 26 pause, and every other kind, 0
     * included, resume.
     */
    override fun notifyListener(listener: TransitionListener, transition: Transition, isReverse: Boolean) {
        when (kind) {
            23 -> listener.onTransitionStart(transition)
            24 -> listener.onTransitionEnd(transition)
            25 -> listener.onTransitionCancel(transition)
            26 -> listener.onTransitionPause()
            else -> listener.onTransitionResume()
        }
    }

    override fun onConfigureTab(tab: TabItem, position: Int) {
        // The tabs need no extra configuration.
    }

    /**
     * Kind 19 passes v_2.b to event.m, and any other kind hands event.u a ScopeAction built from
     * code 16 and this same event.
     */
    override fun e(event: x0_2) {
        when (kind) {
            19 -> event.m(v_2.b)
            else -> event.u(ScopeAction(16, event))
        }
    }

    /**
     * Kind 1 defers to FirebaseInstallationsRegistrar, and every other kind pairs the
     * LibraryVersion entries the container resolves with the process-wide registry.
     */
    override fun create(container: b1_2): Any {
        when (kind) {
            1 -> return FirebaseInstallationsRegistrar.a(container)
            else -> {
                val versions = container.e(Dependency.of(LibraryVersion::class.java))
                // Lazily create the shared registry
                var registry = LibraryVersionRegistry.instance
                // The unlocked read skips the lock once the registry exists. The second read
                // inside the lock stops two threads that both saw null from each building a
                // registry and replacing the other's.
                if (registry == null) {
                    synchronized(LibraryVersionRegistry::class.java) {
                        registry = LibraryVersionRegistry.instance
                        if (registry == null) {
                            registry = LibraryVersionRegistry(0)
                            LibraryVersionRegistry.instance = registry
                        }
                    }
                }
                return LibraryVersionProvider(versions, registry)
            }
        }
    }

    /**
     * Milliseconds since boot, excluding deep sleep; the value does not jump when the wall clock
     * is changed.
     */
    override fun g(): Long {
        return SystemClock.uptimeMillis()
    }

    override fun h(options: b6_2) {
        // options must be a SentryAndroidOptions, or this cast throws.
        val androidOptions = options as SentryAndroidOptions
        val shared = y0_2.b
    }

    override fun i(): Any? {
        return null
    }

    /**
     * Returns an object chosen by kind; kinds without a case, 0 included, get
     * DefaultProvider.provide().
     */
    override fun j(): Any? {
        when (kind) {
            5 -> return b6_2.empty()
            7 -> return g4_2()
            8 -> {
                // Random 64-bit id with the version bits set
                val generator = io.sentry.util.i_2.a()
                val bytes = ByteArray(8)
                generator.b(bytes)
                // Keeps the low four bits of byte 6 and forces its high four bits to 0100, so 0xFF
                // becomes 0x4F and 0x23 becomes 0x43.
                bytes[6] = (bytes[6].toInt() and 0x0F or 0x40).toByte()
                var counter: Long = 0
                // Packs big-endian: after eight shifts bytes[0] holds the top eight bits and
                // bytes[7] the lowest.
                for (i in bytes.indices) {
                    counter = counter shl 8
                    // The mask is needed because toLong sign-extends, so byte 0x80 becomes -128,
                    // and its leading ones would overwrite every byte already packed.
                    counter = counter or (bytes[i].toLong() and 255)
                }
                val chars = CharArray(16)
                io.sentry.util.l_2.a(chars, counter)
                return String(chars)
            }
            10 -> return FrameMetricsAggregator()
            // true makes the timer thread a daemon, so it does not keep the process alive.
            17 -> return Timer(true)
            20 -> {
                // Seeds a zero counter for every pairing of a d_2 reason with an l_2 category, so
                // the key set is fixed up front.
                val map = ConcurrentHashMap<io.sentry.clientreport.c_2, AtomicLong>()
                for (reason in io.sentry.clientreport.d_2.values()) {
                    for (category in io.sentry.l_2.values()) {
                        map[io.sentry.clientreport.c_2(reason.reason, category.category)] = AtomicLong(0)
                    }
                }
                // The wrapper blocks adding or removing keys, but each AtomicLong can still be
                // incremented in place.
                return Collections.unmodifiableMap(map)
            }
            else -> return DefaultProvider.provide()
        }
    }

    /**
     * Every branch turns any Throwable, such as a lookup failure, into null. 12 and 13 return
     * package info with CompatFlags flags or with none, 14 returns the label, and the rest return
     * application info.
     */
    fun loadAppInfo(context: Context): Any? {
        when (kind) {
            12 -> return try {
                context.packageManager.getPackageInfo(context.packageName, CompatFlags.packageInfoFlags())
            } catch (ignored: Throwable) {
                null
            }
            13 -> return try {
                context.packageManager.getPackageInfo(context.packageName, 0)
            } catch (ignored: Throwable) {
                null
            }
            14 -> return try {
                val applicationInfo = context.applicationInfo
                // Label order: the string resource when labelRes is set, then nonLocalizedLabel,
                // then the label PackageManager resolves.
                if (applicationInfo.labelRes != 0) {
                    context.getString(applicationInfo.labelRes)
                } else {
                    val nonLocalizedLabel = applicationInfo.nonLocalizedLabel
                    nonLocalizedLabel?.toString() ?: context.getPackageManager().getApplicationLabel(applicationInfo).toString()
                }
            } catch (ignored: Throwable) {
                null
            }
            15 -> return try {
                context.packageManager.getApplicationInfo(context.packageName, CompatFlags.applicationInfoFlags())
            } catch (ignored: Throwable) {
                null
            }
            else -> return try {
                context.packageManager.getApplicationInfo(context.packageName, 128)
            } catch (ignored: Throwable) {
                null
            }
        }
    }
}
