// Library cases of app.tasks.SuspendTask, moved here unchanged from SuspendTask.kt with the
// constructors only they use. They are renamed library internals, not app logic: kotlinx.coroutines
// channel-flow plumbing (0, 1, 6, 7, 8, 10), androidx.paging internals (4, 5 cached page events, 9
// PagingDataPresenter.collectFrom, 11 SingleRunner) and ads-adservices
// MeasurementManagerFutures.registerSource (the else branch). The real libraries do this work; no
// job of the app builds these kinds. Out of the build.
package app.tasks

import android.net.Uri
import android.view.InputEvent
import androidx.lifecycle.b1_2
import app.resource.f0_2
import com.google.android.gms.internal.measurement.k5_2
import com.wellero.android.R
import com.wellero.android.model.MarkdownData
import com.wellero.android.model.MemberInfo
import com.wellero.android.model.MemberRole
import com.wellero.android.model.Project
import com.wellero.android.model.SendMessageRequest
import events.Success
import fd.b0_2
import fd.e1_2
import fd.z0_2
import app.login3.LoginViewModel
import logging.ErrorLogger
import app.ocr.viewmodel.MarkdownViewModel
import app.ocr.task.FetchMarkdownCoroutine
import app.ocr.task.OcrTaskRepository
import app.reader3.DownloadMarkdownErrorHandler
import app.reader3.MarkdownFlowCollector
import app.reader3.MarkdownStateCollector
import app.reader3.PdfReaderViewModel
import retrofit2.Response
import v1.k0
import v1.l1_2
import v1.n0_2
import v1.n1_2
import v1.q0_2
import v1.r0_2
import v1.s0_2
import v1.s2_2
import v1.t0_2
import v1.u0_2
import v1.v1_2
import v1.x2
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Each constructor records a kind and fills the second and third slots. invoke switches on kind
 * and casts the slots back to the types that kind expects, so a slot holding another type fails
 * with ClassCastException at the cast.
 */
class SuspendTaskLibraryCases {
    /**
     * Kind 5 keeps only the owner; the collector arrives later as the invoke argument.
     */
    constructor(owner: b1_2) {
        kind = 5
        third = owner
    }

    constructor(job: z0_2, block: suspend (s2_2) -> Unit) {
        kind = 6
        second = job
        third = block
    }

    constructor(channel: hd.f_2, block: suspend (s2_2) -> Unit) {
        kind = 10
        second = channel
        third = block
    }

    constructor(flow: id.e_2, transform: v1.g_2) {
        kind = 4
        second = flow
        third = transform
    }

    /**
     * Kind 1 stores the operator in third and the collector in second, the reverse of the order in
     * the other two-argument constructors, and invoke reads them in that order.
     */
    constructor(operator: id.n_2, collector: id.f_2) {
        kind = 1
        third = operator
        second = collector
    }


    constructor(block: vc.p_2, collector: id.m_2) {
        kind = 7
        second = block
        third = collector
    }
    /**
     * The argument means something different per kind: a scope for 0, 1, 8, 10 and 11, an s2_2 for
     * 6, a collector for 4 and 5, and the value handed to block.c for 7. Kind 9 and the else
     * branch ignore it and read only the slots.
     */
    suspend fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val scope = value as fd.u_2
                val collector = second as id.f_2
                val channel = (third as jd.f_2).g(scope)
                id.w0_2.i(collector, channel, true)
            }
            1 -> {
                val scope = value as fd.u_2
                val operator = third as id.n_2
                val collector = second as id.f_2
                operator.c(scope, collector)
            }
            4 -> {
                val collector = value as id.f_2
                val flow = second as id.e_2
                // The flow collects into a wrapper that pairs the collector with the transform
                // from third, not into the collector directly.
                flow.a(v1.f_2(collector, third as v1.g_2))
            }
            5 -> {
                val owner = third as b1_2
                val collector = value as id.f_2
                // The history list is fetched before the job is started, and each event in it is
                // then passed to the collector in list order.
                val history = (owner.a as f0_2).f() as List<*>
                val job: e1_2 = owner.d as b0_2
                // Starts the job if it has not been started yet.
                var state: Int
                // Any result other than 0 or 1 retries with a fresh B() value, so the loop exits
                // only on one of those two results.
                do {
                    state = job.O(job.B())
                } while (state != 0 && state != 1)
                for (event in history) {
                    collector.e(event as jc.s_2)
                }
            }
            6 -> {
                // F is called on the job with a handler built from this scope before the block
                // runs with the same scope.
                val scope = value as s2_2
                (second as z0_2).F(false, true, a2.b_2(8, scope))
                (third as suspend (s2_2) -> Unit)(scope)
            }
            7 -> {
                val block = second as vc.p_2
                val collector = third as id.m_2
                block.c(collector, value)
            }
            8 -> {
                val scope = value as fd.u_2
                val flow = id.w0_2.h(second as hd.f_2)
                flow.a(l1_2(third as n1_2, scope))
            }
            9 -> {
                // Kind 9 branches on the event's type. t0_2 resets the presenter to a single empty
                // page, an r0_2 of type REFRESH replaces the pages, and any other r0_2 is handled
                // as an insert, as its error message says. q0_2 is applied and its load states
                // reset, while s0_2 only updates load states.
                val event = first as u0_2
                val presenter = second as v1.d_2
                if (event is t0_2) {
                    v1.d_2.a(presenter, listOf(x2(0, emptyList<Any?>())), 0, 0, false, null, null, (third as v1_2).c)
                } else if (event is r0_2 && event.a == k0.REFRESH) {
                    v1.d_2.a(presenter, event.b, event.c, event.d, true, event.e, event.f, (third as v1_2).c)
                } else if (event is r0_2) {
                    // This check runs before the event is applied, on both the r0_2 and the q0_2
                    // path.
                    if (presenter.j.i() as Boolean) {
                        fd.y_2.u()
                    }
                    presenter.c(presenter.d.f(event))
                    val states = presenter.e
                    states.Y(n0_2(states, event.e, event.f))
                    // Load states are read back only after Y has stored the event's states; a null
                    // result throws instead of skipping the hint logic.
                    val combined = ((presenter.e.d as id.q0_2).b as id.b1_2).i() as v1.o_2?
                    val sourceStates = combined?.d
                        ?: throw IllegalStateException("PagingDataPresenter.combinedLoadStatesCollection.stateFlow should not hold null CombinedLoadStates after Insert event.")
                    val prependEnd = sourceStates.b.a
                    val appendEnd = sourceStates.c.a
                    val type = event.a
                    // No further hint once the inserted side has reached its end.
                    val mayHint = !(type == k0.PREPEND && prependEnd || type == k0.APPEND && appendEnd)
                    // allEmpty is true when every page in the event holds no items, which includes
                    // an event carrying no pages at all.
                    val allEmpty = (event.b as Iterable<*>).all { (it as x2).b.isEmpty() }
                    if (!mayHint) {
                        presenter.h_2 = false
                    } else if (presenter.h_2 || allEmpty) {
                        // A non-empty insert clears the flag when index i lies within d.c to d.c +
                        // d.b inclusive, e.g. d.c 10, d.b 20 and i 25. Otherwise the hint for i is
                        // sent to b again, which is skipped when b is null.
                        if (!allEmpty && presenter.i >= presenter.d.c && presenter.i <= presenter.d.c + presenter.d.b) {
                            presenter.h_2 = false
                        } else {
                            presenter.b?.b(presenter.d.a(presenter.i))
                        }
                    }
                } else if (event is q0_2) {
                    if (presenter.j.i() as Boolean) {
                        fd.y_2.u()
                    }
                    presenter.c(presenter.d.f(event))
                    val states = presenter.e
                    states.Y(gd.d_2(null, 5, states))
                    // Unlike the r0_2 path, this event clears the flag unconditionally.
                    presenter.h_2 = false
                } else if (event is s0_2) {
                    val states = presenter.e
                    states.Y(n0_2(states, event.a, event.b))
                }
                // Listeners run only after the pages change, so a bare s0_2 update notifies none
                // of them. The copy-on-write list lets iteration continue while listeners are
                // added or removed.
                if (event is r0_2 || event is q0_2 || event is t0_2) {
                    for (listener in presenter.f as CopyOnWriteArrayList<vc.a_2>) {
                        listener.invoke()
                    }
                }
            }
            10 -> {
                // The block receives the scope and the channel wrapped together as one s2_2.
                val scope = value as fd.u_2
                val channel = second as hd.f_2
                (third as suspend (s2_2) -> Unit)(s2_2(scope, channel))
            }
            11 -> {
                val mutex = (second as io.sentry.cache.g_2).b as k5_2
                // The job comes from the scope's context; a scope without one throws rather than
                // running the block unguarded.
                val element = (value as fd.u_2).p().r(fd.t_2.b)
                    ?: throw IllegalStateException("Internal error. coroutineScope should've created a job.")
                val job = element as fd.w0_2
                // When e rejects the job, the block is skipped and invoke returns normally.
                if (!(mutex.e(job) as Boolean)) {
                    return
                }
                // The finally makes d run even when the block throws or is cancelled, so every
                // accepted e is paired with one d.
                try {
                    (third as suspend () -> Unit)()
                } finally {
                    mutex.d(job)
                }
            }
            else -> {
                // The else branch covers every kind not listed above. It ignores value and passes
                // the Uri and InputEvent from the slots to the manager's f.
                val manager = (first as z1.a_2).a
                manager.f(second as Uri, third as InputEvent)
            }
        }
    }
}
