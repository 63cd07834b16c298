// Library roles of app.data.SessionTracker, moved here unchanged from SessionTracker.kt. They are
// renamed library internals, not app logic: Firebase/Play-services measurement session tracking
// (checkSession, onAppForeground, startSession, logEvent on the client and service event sinks) and
// kotlin's Delegates.notNull property (kind 4: the no-argument constructor, getValue, toString).
// Out of the build.
package app.data

import android.app.ActivityManager
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputEditText
import kotlin.reflect.KProperty
import tasks.EventTask


/**
 * kind picks the role, and value holds the collaborator that each method casts: a SessionHost for
 * the session methods, an event sink for logEvent, and a nullable Int for getValue. The
 * no-argument form is kind 4 with a null value, so getValue throws until value is set.
 */
class SessionTrackerLibraryRoles(val kind: Int, var value: Any?) {
    constructor():this(4,null)


    fun checkSession() {
        val host = value as SessionHost
        host.checkThread()
        val prefs = host.prefs()
        // Expiry is checked against the current wall-clock time. When the session has expired, a
        // new session is marked pending, and it starts at once only if the process is at
        // foreground importance. Otherwise the pending flag stays set for a later onAppForeground.
        if (prefs.isSessionExpired(System.currentTimeMillis())) {
            val currentPrefs = host.prefs()
            currentPrefs.newSessionPending.set(true)
            val processInfo = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(processInfo)
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                host.logger().verbose.log("Detected application was in foreground")
                startSession(System.currentTimeMillis())
            }
        }
    }

    fun onAppForeground(timestamp:Long) {
        val host:SessionHost = value as SessionHost
        host.checkThread()
        host.checkInitialized()
        val appRuntime:AppRuntime = host.runtime as AppRuntime
        // A pending flag set by an earlier checkSession also leads to startSession here, even when
        // this call finds no expiry.
        if (host.prefs().isSessionExpired(timestamp)) {
            host.prefs().newSessionPending.set(true)
            appRuntime.tracker().reset()
        }
        val prefs = host.prefs()
        prefs.lastActiveTime.set(timestamp)
        val currentPrefs = host.prefs()
        if (currentPrefs.newSessionPending.get()) {
            startSession(timestamp)
        }
    }

    fun startSession(timestamp:Long) {
        val host:SessionHost = value as SessionHost
        host.checkThread()
        val appRuntime:AppRuntime = host.runtime as AppRuntime
        // When the runtime is disabled nothing is written, and newSessionPending stays as it was.
        if (appRuntime.isEnabled()) {
            val prefs = host.prefs()
            prefs.lastActiveTime.set(timestamp)
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val logger = host.logger()
            logger.verbose.logValue("Session started, time", elapsedRealtime)
            // The session id is the timestamp in whole seconds: 1700000000123 ms gives 1700000000.
            // The same id goes to the user property, the prefs and the "_s" bundle.
            val sessionId = timestamp / 1000L
            host.events().setUserProperty(timestamp, sessionId, "auto", "_sid")
            host.prefs().sessionId.set(sessionId)
            host.prefs().newSessionPending.set(false)
            val bundle = Bundle()
            bundle.putLong("_sid", sessionId)
            val events = host.events()
            events.logEvent("auto", "_s", timestamp, bundle)
            val ffr = host.prefs().ffrValue.get()
            // The "_ssr" event is sent only when the stored ffr value is not empty.
            if (!TextUtils.isEmpty(ffr)) {
                val ffrBundle = Bundle()
                ffrBundle.putString("_ffr", ffr)
                host.events().logEvent("auto", "_ssr", timestamp, ffrBundle)
            }
        }
    }

    fun logEvent(appId: String?, eventName: String?, bundle: Bundle?) {
        when(this.kind) {
            1->{
                val sink:ClientEventSink = this.value as ClientEventSink
                // The client kind accepts only an empty appId and records its event under "_err",
                // whatever eventName is.
                if (!TextUtils.isEmpty(appId)) {
                    throw IllegalStateException("Unexpected call on client side")
                }
                sink.recordEvent("auto", "_err", bundle, true, true, System.currentTimeMillis())
            }
            else->{
                val sink:ServiceEventSink = this.value as ServiceEventSink
                // With no appId the event is dropped, and it is logged as an error only when the
                // sink has a runtime. Otherwise it is posted as an EventTask to the scheduler.
                if (TextUtils.isEmpty(appId)) {
                    val runtime:AppRuntime? = sink.runtime
                    if (runtime != null) {
                        val logger = runtime.logger
                        AppRuntime.ensureInitialized(logger)
                        logger.error.logValue("AppId not known when logging event", eventName)
                    }
                } else {
                    sink.scheduler().post(EventTask(this, appId, eventName, bundle, 8))
                }
            }
        }
    }

    fun getValue(property: KProperty<*>): Int {
        // A null value throws an exception that names the property instead of returning a default.
        return (this.value as Int?) ?: throw IllegalStateException(("Property " + property.name + " should be initialized before get.").toString())
    }

    /**
     * Only kind 4 uses this format, and it shows whether the value has been set.
     */
    override fun toString(): String = when(this.kind) {
        4 -> "NotNullProperty(${if (this.value != null) "value=${this.value}" else "value not initialized yet"})"
        else -> super.toString()
    }
}
