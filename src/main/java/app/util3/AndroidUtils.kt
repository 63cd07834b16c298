package app.util3

import android.content.Context
import app.backnav.ResultCallbackDispatcher
import app.reader2.DrawerFragment
import com.wellero.android.App
import com.tencent.mm.opensdk.openapi.IWXAPI
import java.util.Locale

abstract class AndroidUtils {

    companion object {
        @JvmStatic
        fun parseQuotedValue(value: String): String? {
            // Trailing empty segments are dropped, as String.split does in Java.
            val segments = value.split("=").dropLastWhile { it.isEmpty() }
            // Only the text between the first and second '=' is used: "a=b=c" gives "b", and
            // "key=" gives null. Every double quote is removed, not just surrounding ones.
            if (segments.size > 1) {
                var value = segments[1]
                if (value.contains("\"")) {
                    value = value.replace("\"", "")
                }
                return value
            }
            return null
        }

        @JvmStatic
        fun getWxApi(): IWXAPI {
            return App.wxApi
        }

        @JvmStatic
        fun getAppContext(): Context {
            return App.appContext
        }

        /**
         * Lower-cases the string with the English locale; `null` gives an empty string.
         */
        @JvmStatic
        fun String?.toLowerCaseEnglish(): String {
            if (this != null) {
                return this.lowercase(Locale.ENGLISH)
            }
            return ""
        }

        /**
         * Normalize a string to lower case and remove leading and trailing whitespace.
         */
        @JvmStatic
        fun String?.normalize(): String {
            return this.toLowerCaseEnglish().trim()
        }

        /**
         * Registers [callback] under [key] as a fragment result listener of the fragment's parent
         * manager, bound to the fragment's lifecycle. A previous registration under the same key
         * is replaced; nothing is registered once the lifecycle is destroyed.
         *
         * @param key the key to associate the callback with.
         * @param callback the callback to invoke.
         */
        @JvmStatic
        fun DrawerFragment.paperAction(key: String, callback: Function2<*, *, *>) {
            parentFragmentManager.setFragmentResultListener(key, this, ResultCallbackDispatcher(21, callback))
        }
    }
}
