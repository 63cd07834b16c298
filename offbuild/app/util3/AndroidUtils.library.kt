package app.util3

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.view.View
import android.view.Window
import androidx.lifecycle.Lifecycle
import app.backnav.CallbackDispatcher
import app.reader2.DrawerFragment
import lazyinit.LazyValue
import intentsender.ResultLifecycleObserver
import io.sentry.android.replay.d0_2
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Locale
import java.util.Objects
import fragmenthost.PaperActionHost
import fragmenthost.ObserverEntry
import http.MediaType
import strings.StringsUtil

// AndroidUtils members moved here unchanged because they are library internals that the real
// libraries run themselves: Material's TextAppearanceFontCallback (the two abstract methods), OkHttp's
// MediaType parser, Sentry replay's window lookup, Play services' instant-app check, and the
// FragmentManager bookkeeping behind fragment-ktx setFragmentResultListener (paperAction now calls
// the real API). They stay out of the build.
abstract class AndroidUtilsLibrary {
    abstract fun onStatusChanged(status: Int)
    abstract fun onTypefaceChanged(typeface: Typeface, flag: Boolean)

    companion object {
        @JvmField
        var reflectMethod: Method? = null

        @JvmStatic
        fun parseMediaType(value: String): MediaType {
            val matcher = MediaType.TYPE_SUBTYPE.matcher(value)
            if (!matcher.lookingAt()) {
                throw IllegalArgumentException("No subtype found for: \"$value\"")
            }

            // Locale.US keeps lower-casing independent of the device locale.
            val type = matcher.group(1)!!.lowercase(Locale.US)
            val subtype = matcher.group(2)!!.lowercase(Locale.US)

            val parameterNamesAndValues = mutableListOf<String>()
            var s = matcher.end()
            val parameterMatcher = MediaType.PARAMETER.matcher(value)
            // Each pass matches one parameter starting exactly at s and must move s to the match
            // end, or the loop would not finish.
            while (s < value.length) {
                parameterMatcher.region(s, value.length)

                if (!parameterMatcher.lookingAt()) {
                    throw IllegalArgumentException(
                        "Parameter is not formatted correctly: \"" +
                                value.substring(s) + "\" for: \"" + value + "\""
                    )
                }

                val name = parameterMatcher.group(1)
                // A match with no name group is skipped; only s advances.
                if (name == null) {
                    s = parameterMatcher.end()
                    continue
                }

                var token = parameterMatcher.group(2)
                if (token == null) {
                    token = parameterMatcher.group(3)
                } else if (StringsUtil.startsWith(token, "'", false) && token.endsWith("'") && token.length > 2) {
                    token = token.substring(1, token.length - 1)
                }

                // Names and values are stored alternately, so the list length is always even.
                parameterNamesAndValues.add(name)
                parameterNamesAndValues.add(token)

                s = parameterMatcher.end()
            }

            return MediaType(value, type, subtype, parameterNamesAndValues.toTypedArray())
        }

        @JvmStatic
        fun findWindow(view: View): Window? {
            val rootView = view.rootView
            // Null when the lazily resolved class is absent or the root view is not an instance of
            // it.
            val decorViewClass = (d0_2.a as LazyValue<*>).value as Class<*>?
            return if (decorViewClass != null && decorViewClass.isInstance(rootView)) {
                val windowField = (d0_2.b as LazyValue<*>).value as Field?
                if (windowField != null) windowField[rootView] as Window else null
            } else {
                null
            }
        }

        @JvmField
        var cachedContext: Context? = null

        @JvmField
        var instantAppCache: Boolean? = null

        /**
         * Checks if the current application context is running in an instant app environment.
         *
         * This method determines if the application is being used as an instant app by
         * checking the application context's `PackageManager`. The result is cached and reused
         * for subsequent calls as long as the application context remains unchanged.
         *
         * @param context The `Context` of the application or component. The method retrieves
         *                the application context from this parameter for its operation.
         * @return `true` if the application is running as an instant app, `false` otherwise.
         */
        @JvmStatic
        @Synchronized
        fun isInstantApp(context: Context): Boolean {
            val appContext = context.applicationContext
            // A cached answer is reused only when both fields are set and the application context
            // is the same object; any other context queries the PackageManager again.
            if (cachedContext != null && instantAppCache != null && cachedContext === appContext) {
                return instantAppCache!!
            }
            // Cleared first so that if the query throws, the next call recomputes instead of
            // pairing the old context with a stale answer.
            instantAppCache = null
            val result = appContext.packageManager.isInstantApp
            instantAppCache = result
            cachedContext = appContext
            return result
        }

        /**
         * Registers [callback] under [key] with the fragment's [PaperActionHost], bound to the
         * fragment's lifecycle. A previous registration under the same key is replaced; nothing
         * is registered once the lifecycle is destroyed.
         *
         * @param key the key to associate the callback with.
         * @param callback the callback to invoke.
         */
        @JvmStatic
        fun DrawerFragment.paperAction(key: String, callback: Function2<*, *, *>) {
            val action = paperActionHost()
            val channel = CallbackDispatcher(21, callback)

            val fragmentLifecycle = lifecycleRegistry

            if (fragmentLifecycle.d === Lifecycle.State.DESTROYED) {
                return
            }
            val observer =
                ResultLifecycleObserver(action, key, channel, fragmentLifecycle, 1)

            // put returns the entry this key held before; that entry's own lifecycle and observer
            // are used below, not this fragment's.
            val previous: ObserverEntry? = action.observers.put(
                key,
                ObserverEntry(fragmentLifecycle, channel, observer)
            ) as ObserverEntry?

            previous?.let { prevEntry ->
                prevEntry.lifecycle.f(prevEntry.observer)
            }

            if (PaperActionHost.isLoggable(Log.VERBOSE)) {
                Objects.toString(channel)
            }

            // Runs only after the new entry is stored under key.
            fragmentLifecycle.a(observer)
        }
    }
}
