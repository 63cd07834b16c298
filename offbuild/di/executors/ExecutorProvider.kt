/*
 * Maps an integer kind to one of four executor qualifiers, fetches the matching Executor from the
 * container passed to create, and wraps it in a PaperActionHost. The four companion instances fix
 * kinds 0 to 3, so callers can share them instead of building new providers.
 */
package di.executors

import androidx.lifecycle.b1_2
import components.ComponentFactory
import components.StreamCallback
import coroutines.PaperActionHost
import java.util.concurrent.Executor
import qualifiers.BackgroundQualifier
import qualifiers.BlockingQualifier
import qualifiers.LightweightQualifier
import qualifiers.UiQualifier

// Wraps the executor registered under the qualifier selected by kind.
class ExecutorProvider(val kind: Int) : ComponentFactory {
    
    /**
     * Every kind outside 0, 1 and 2, negatives included, falls to the UiQualifier branch; the cast
     * to Executor throws if container.f returns another type.
     */
    override fun create(container: b1_2): Any {
        val executor = when (kind) {
            0 -> container.f(StreamCallback(`BlockingQualifier`::class.java, Executor::class.java)) as Executor
            1 -> container.f(StreamCallback(`LightweightQualifier`::class.java, Executor::class.java)) as Executor
            2 -> container.f(StreamCallback(`BackgroundQualifier`::class.java, Executor::class.java)) as Executor
            else -> container.f(StreamCallback(UiQualifier::class.java, Executor::class.java)) as Executor
        }
        return PaperActionHost(executor)
    }
    
    companion object {
        @JvmField
        val BLOCKING_EXECUTOR = ExecutorProvider(0)
        @JvmField
        val LIGHTWEIGHT_EXECUTOR = ExecutorProvider(1)
        @JvmField
        val BACKGROUND_EXECUTOR = ExecutorProvider(2)
        @JvmField
        val UI_EXECUTOR = ExecutorProvider(3)
    }
}
