/*
 * Wraps one source object whose type is fixed by the constructor chosen: a pool of keys, a
 * ComponentHub, a StreamOpener or an Operation. Every method casts source to the type it needs, so
 * only the methods that match the constructor used can run without a ClassCastException. The hub
 * accessors read a field from the hub. For logger, scheduler, store and utils they also pass that
 * field through a ComponentHub check before returning it.
 */
package app.operation

import android.content.Context
import android.view.View

import java.util.ArrayDeque

import d6.Checks
import i6.TimeSource
import io.sentry.hints.i_2
import o1.Operation
import o1.OperationState
import s5.CharTable
import app.data.ComponentHub
import app.data.HubAccess
import app.data.Logger
import app.data.Scheduler
import app.data.Store
import app.data.Utils
import z4.PoolKey

/**
 * Base whose [source] depends on the constructor used: a bounded key pool,
 * a component hub, a stream opener or a fragment operation.
 */
abstract class OperationWrapper : LoaderFactory, HubAccess {

    val source: Any?

    constructor() {
        val chars = CharTable.chars
        // The capacity of 20 only presizes the deque; offer is what keeps the size cap.
        source = ArrayDeque<PoolKey>(20)
    }

    constructor(hub: ComponentHub) {
        Checks.notNull(hub)
        source = hub
    }

    /**
     * A null opener is stored as is. build casts to StreamOpener?, so the null reaches
     * StreamLoader.
     */
    constructor(opener: StreamOpener?) {
        source = opener
    }

    constructor(operation: Operation) {
        source = operation
    }

    override fun context(): Context {
        return (source as ComponentHub).context
    }

    override fun hints(): i_2 {
        return (source as ComponentHub).hints
    }

    /**
     * Returns false only when the current and final states differ and one of them is VISIBLE. For
     * example, current VISIBLE with any other final state gives false, while two different
     * non-VISIBLE states give true.
     */
    fun isVisibilityUnchanged(): Boolean {
        val operation = source as Operation
        val view: View? = operation.fragment.view
        val currentState = if (view != null) {
            OperationState.Companion.from(view)
        } else {
            // A fragment with no view gets a null current state, which never equals VISIBLE.
            null
        }
        val finalState = operation.finalState
        if (currentState != finalState) {
            val visible = OperationState.VISIBLE
            if (currentState == visible || finalState == visible) {
                return false
            }
        }
        return true
    }

    override fun logger(): Logger {
        val logger = (source as ComponentHub).logger
        ComponentHub.checkInitialized(logger)
        return logger
    }

    override fun scheduler(): Scheduler {
        val scheduler = (source as ComponentHub).scheduler
        ComponentHub.checkInitialized(scheduler)
        return scheduler
    }

    override fun clock(): TimeSource {
        return (source as ComponentHub).clock
    }

    override fun build(registry: LoaderRegistry?): Loader {
        // Each call creates a new StreamLoader that shares the one stored opener.
        return StreamLoader(2, source as StreamOpener?)
    }

    // The pool keeps at most 20 keys; further ones are dropped.
    fun offer(key: PoolKey?) {
        @Suppress("UNCHECKED_CAST")
        val queue = source as ArrayDeque<PoolKey?>
        if (queue.size < 20) {
            queue.offer(key)
        }
    }

    fun store(): Store {
        val store = (source as ComponentHub).store
        ComponentHub.checkNotNull(store)
        return store
    }

    fun utils(): Utils {
        val utils = (source as ComponentHub).utils
        ComponentHub.checkNotNull(utils)
        return utils
    }

    /**
     * Reads the scheduler straight from the hub with the same check as scheduler(), then lets the
     * scheduler assert the current thread.
     */
    fun checkOnWorkerThread() {
        val scheduler = (source as ComponentHub).scheduler
        ComponentHub.checkInitialized(scheduler)
        scheduler.checkOnWorkerThread()
    }
}
