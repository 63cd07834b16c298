package app.backnav

import androidx.lifecycle.Observer
import app.functions.OneArgCallback
import app.summary.SummaryObserverAdapter
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts a one-argument callback to a LiveData Observer; kind picks which callback type the target
 * is cast to, so a kind that does not match the target's runtime type throws ClassCastException on
 * first use.
 */
class FunctionObserver(
    val target: OneArgCallback,
    val kind: Int
) : Observer<Any?>, FunctionAdapter {

    /**
     * Exposes the wrapped target so that equals on another FunctionAdapter can compare against it.
     */
    override val functionDelegate: Function<*>
        get() {
            return when (kind) {
                0 -> target as LanguageSelectionCallback
                1 -> target as ResultCallbackDispatcher
                2 -> target as SummaryObserverAdapter
                3 -> target as ResultCallbackDispatcher
                4 -> target as ResultCallbackDispatcher
                5 -> target as ResultCallbackDispatcher
                6 -> target as ResultCallbackDispatcher
                7 -> target as ResultCallbackDispatcher
                else -> target as ResultCallbackDispatcher
            }
        }

    /**
     * Kinds 1 and 3 through 7 share the same cast as the else branch; only 0 and 2 differ.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> (target as LanguageSelectionCallback).invoke(value)
            1 -> (target as ResultCallbackDispatcher).invoke(value)
            2 -> (target as SummaryObserverAdapter).invoke(value)
            3 -> (target as ResultCallbackDispatcher).invoke(value)
            4 -> (target as ResultCallbackDispatcher).invoke(value)
            5 -> (target as ResultCallbackDispatcher).invoke(value)
            6 -> (target as ResultCallbackDispatcher).invoke(value)
            7 -> (target as ResultCallbackDispatcher).invoke(value)
            else -> (target as ResultCallbackDispatcher).invoke(value)
        }
    }

    /**
     * Two observers are equal when they wrap the same target, even if they are different wrapper
     * instances, so removing a freshly built wrapper still finds the registered one.
     */
    override fun equals(other: Any?): Boolean {
        return when (kind) {
            0 -> other is Observer<*> && other is FunctionAdapter && (target as LanguageSelectionCallback) == other.functionDelegate
            1 -> other is Observer<*> && other is FunctionAdapter && (target as ResultCallbackDispatcher) == other.functionDelegate
            2 -> other is Observer<*> && other is FunctionAdapter && (target as SummaryObserverAdapter) == other.functionDelegate
            3 -> other is Observer<*> && other is FunctionAdapter && (target as ResultCallbackDispatcher) == other.functionDelegate
            4 -> other is Observer<*> && other is FunctionAdapter && (target as ResultCallbackDispatcher) == other.functionDelegate
            5 -> other is Observer<*> && other is FunctionAdapter && (target as ResultCallbackDispatcher) == other.functionDelegate
            6 -> other is Observer<*> && other is FunctionAdapter && (target as ResultCallbackDispatcher) == other.functionDelegate
            7 -> other is Observer<*> && other is FunctionAdapter && (target as ResultCallbackDispatcher) == other.functionDelegate
            else -> other is Observer<*> && other is FunctionAdapter && (target as ResultCallbackDispatcher) == other.functionDelegate
        }
    }

    /**
     * Hashes the target alone, matching equals, which compares only the target.
     */
    override fun hashCode(): Int {
        return when (kind) {
            0 -> (target as LanguageSelectionCallback).hashCode()
            1 -> (target as ResultCallbackDispatcher).hashCode()
            2 -> (target as SummaryObserverAdapter).hashCode()
            3 -> (target as ResultCallbackDispatcher).hashCode()
            4 -> (target as ResultCallbackDispatcher).hashCode()
            5 -> (target as ResultCallbackDispatcher).hashCode()
            6 -> (target as ResultCallbackDispatcher).hashCode()
            7 -> (target as ResultCallbackDispatcher).hashCode()
            else -> (target as ResultCallbackDispatcher).hashCode()
        }
    }
}
