package app.backnav

import androidx.lifecycle.Observer
import app.functions.OneArgCallback
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts a one-argument callback, a Kotlin function or a OneArgCallback, to a LiveData Observer.
 * kind only tells the call sites apart; every kind passes the value straight to the target.
 */
class FunctionObserver(
    val target: Function<*>,
    val kind: Int = 0
) : Observer<Any?>, FunctionAdapter {

    /**
     * Exposes the wrapped target so that equals on another FunctionAdapter can compare against it.
     */
    override fun getFunctionDelegate(): Function<*> = target

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        if (target is OneArgCallback) target.invoke(value) else (target as (Any?) -> Any?).invoke(value)
    }

    /**
     * Two observers are equal when they wrap the same target, even if they are different wrapper
     * instances, so removing a freshly built wrapper still finds the registered one.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && target == other.functionDelegate
    }

    /**
     * Hashes the target alone, matching equals, which compares only the target.
     */
    override fun hashCode(): Int = target.hashCode()
}
