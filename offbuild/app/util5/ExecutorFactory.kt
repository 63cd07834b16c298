/*
 * Supplies one of four shared factories. Each maps its integer type to a qualifier, passes a
 * QualifiedType pairing that qualifier with Executor to dependencyContainer.f, and wraps the
 * result in a new PaperActionHost on every create call.
 */
package app.util5

import androidx.lifecycle.b1_2
import components.InstanceFactory
import components.QualifiedType
import coroutines.PaperActionHost
import qualifiers.BackgroundQualifier
import qualifiers.BlockingQualifier
import qualifiers.LightweightQualifier
import qualifiers.UiQualifier
import java.util.concurrent.Executor

/** Creates a [PaperActionHost] around the executor that the container holds under the qualifier of [type] */
class ExecutorFactory(
    @JvmField val type: Int
) : InstanceFactory {
    /**
     * Any type other than BLOCKING, LIGHTWEIGHT or BACKGROUND falls to the UI qualifier. UI is
     * never matched directly, so uiExecutor and any unknown value behave the same.
     */
    override fun create(dependencyContainer: b1_2): Any {
        return when (type) {
            BLOCKING ->
                PaperActionHost(
                    (dependencyContainer.f(QualifiedType(BlockingQualifier::class.java, Executor::class.java)))
                )
            LIGHTWEIGHT ->
                PaperActionHost(dependencyContainer.f( QualifiedType(LightweightQualifier::class.java, Executor::class.java)))
            BACKGROUND ->
                PaperActionHost(dependencyContainer.f( QualifiedType(BackgroundQualifier::class.java, Executor::class.java)))
            else ->
                PaperActionHost(dependencyContainer.f( QualifiedType(UiQualifier::class.java, Executor::class.java)))
        }
    }

    companion object {
        private const val BLOCKING = 0

        private const val LIGHTWEIGHT = 1

        private const val BACKGROUND = 2

        private const val UI = 3

        /** Factories backed by the matching executor */
        @JvmField
        val blockingExecutor = ExecutorFactory(BLOCKING)
        @JvmField
        val lightweightExecutor = ExecutorFactory(LIGHTWEIGHT)
        @JvmField
        val backgroundExecutor = ExecutorFactory(BACKGROUND)
        @JvmField
        val uiExecutor = ExecutorFactory(UI)
    }
}
