package app.backnav

import b0.Holder
import b.Thunk
import b8.Notifier
import ed.IntegerMapper

// ResultCallbackDispatcher kinds 1 to 6, moved here unchanged: they are library lambdas (a cast
// check, callback adapters, an integer mapper, a deferred thunk and the collection toString guard
// of kotlin.collections.AbstractCollection). Nothing in the app builds these kinds; they stay out
// of the build.
internal fun ResultCallbackDispatcher.libraryInvoke(p0: Any?): Any? {
        return when (kind) {
            1 -> {
                // Kind 1 only checks the cast: it throws if target is not a Notifier, otherwise it
                // does nothing.
                target as Notifier
                Unit
            }
            2 -> {
                // p0 is ignored; the callback always receives null.
                val callback = target as (Any?) -> Any?
                callback(null)
                Unit
            }
            3 -> {
                // A null target is allowed and runs nothing.
                val callback = target as (() -> Any?)?
                callback?.invoke()
                Unit
            }
            4 -> {
                val mapper = target as IntegerMapper
                // p0 may be null and is passed on as Int?.
                mapper.map(p0 as Int?)
            }
            5 -> {
                target as Holder
                (target.thunk as Thunk?)?.invoke()
                Unit
            }
            6 -> {
                // A collection that contains itself is not printed recursively
                if (p0 === target) "(this Collection)" else p0.toString()
            }
            else -> Unit
        }
}
