// Library cases of androidx.lifecycle.SwitchCoroutine, moved here unchanged from SwitchCoroutine.kt.
// They are renamed library internals, not app logic: kotlinx.coroutines flow plumbing (case 0 a
// scope block, 4 and 9 emit/collect helpers, 5 shareIn's lazy start on the first subscriber, 7 and
// 8 channel-flow collect, 22 and 23 the scoped consumer/producer bodies), androidx.paging internals
// (17-21) and the ads-adservices MeasurementManager registerTrigger call (28). No job of the app runs
// them: the real kotlinx.coroutines, paging and adservices libraries do this work. Out of the build.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package androidx.lifecycle

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import android.widget.FrameLayout
import appcontext.AppContext
import app.biblio.BiblioListFragment
import biblioslist.MarkdownHolder
import channels.ReaderFlowHolder3
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.wellero.android.R
import com.wellero.android.login.LoginActivity
import com.wellero.android.main.MainActivity
import com.wellero.android.model.Biblio
import com.wellero.android.model.CommitProfileRequest
import com.wellero.android.model.DeleteBibliosRequest
import com.wellero.android.model.Language
import com.wellero.android.model.MarkdownFontSize
import com.wellero.android.model.MarkdownJsBridge
import com.wellero.android.model.MarkdownJsCommand
import com.wellero.android.model.PageListResult
import com.wellero.android.model.PaginatedNonIdPaperList
import com.wellero.android.model.PurchaseGoodsRequest
import com.wellero.android.model.PurchaseGoodsResponse
import com.wellero.android.model.PurchasedGood
import com.wellero.android.model.ReaderTheme
import com.wellero.android.model.UserSettings
import com.wellero.android.reader.ReaderActivity
import common.ReaderSessionView
import credentials.CredentialRequest
import credentials.CredentialResponse
import flowinternal.ReaderSuspendBlock5
import flowinternal.SubscriptionCountFlow
import flowinternal.TaskHolder
import flowinternal.TaskLauncher
import flows.FlowHolder
import flows.FlowProvider
import flows.MappedFlow
import flows.ReaderChannelSupport
import flows.ReaderClickHandler
import flows.ReaderFlowHolder
import flows.ReaderSuspendBlock
import flows.ReaderSuspendBlock2
import flows.ReaderSuspendBlock3
import io.sentry.config.ListFactory
import io.sentry.hints.RemoteClient
import io.sentry.internal.debugmeta.DebugMetaHolder
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import jobs.CollectorCoroutine
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlin.throwOnFailure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.launch
import links.UriRequestHolder
import app.backnav.ActionClickListener2
import app.backnav.BackCallbackHandler
import listeners.OverlayClickListener
import http.ResponseBody
import paging.Config
import paging.FlowBuilder
import paging.ProducerSink
import paging.Sink
import paging.StateHolder
import paging.StateHolder2
import paging.UserFileHolder
import prefs.PreferencesFileName
import profile.ProfileHolder
import purchase.PurchaseHolder
import app.reader.ui.ProvidedValueFactory
import app.reader.ui.ReaderActivityHolder
import app.reader.ui.ReaderClickListener
import app.reader.ui.ReaderEventHandler
import app.reader.ui.ReaderLaunchedBlock
import app.reader.ui.ReaderMenuListener
import app.reader.ui.ReaderPdfCallback
import app.reader.ui.ReaderToolbarClickListener
import app.reader.ui.SelectionMenuListener
import app.reader.ui.SheetStateCallback
import app.reader3.HighlightListJob
import app.reader3.PdfLoadJob
import readervm.PdfReaderInit
import readervm.ReaderViewModel
import retrofit2.Response
import scopes.ReaderScopeSupport
import signin.SignInOption
import state.Error
import state.Success
import state.ThrowableError
import app.util.AppUtils
import viewmodels.SettingHolder
import viewmodels.ViewModelHolder

/**
 * Runs one of several coroutine bodies, picked by caseId, as a two-argument suspend lambda. create
 * makes a new object for each run, usually a SwitchCoroutine that carries the same captured value,
 * and only cases 22 and 23 build this class again. invokeSuspend then drives the picked body,
 * which keeps its resume point in label and its inputs in data and captured, so one object serves
 * one run.
 */
class SwitchCoroutineLibraryCases : SuspendLambda {
    /**
     * Resume point of the running body: 0 on first entry, then the value set just before the call
     * that suspended. A value the body has no branch for throws the "resume before invoke" error.
     */
    @JvmField
    var label: Int = 0

    /**
     * Picks the branch in both create and invokeSuspend; an id that neither of them lists throws
     * IllegalStateException with "unknown case".
     */
    @JvmField
    val caseId: Int

    /**
     * The value fixed for every run of a case, such as a function, flow, holder or URI; each
     * branch casts it to the type it needs, so a wrong type throws ClassCastException only there.
     */
    @JvmField
    val captured: Any?

    @JvmField
    var data: Any? = null

    /**
     * Case 22 with its channel known up front, stored in data; the function goes to captured.
     */
    constructor(channel: ReaderFlowHolder3, function: Function2<*, *, *>, completion: Continuation<*>?) : super(2, completion as Continuation<Any?>?) {
        caseId = 22
        data = channel
        // The cast throws ClassCastException when the function is not a SuspendLambda, even though
        // the field itself is typed Any?.
        captured = function as SuspendLambda
    }

    /**
     * Case 23; the collector arrives later as the receiver and create stores it in data.
     */
    constructor(function: Function2<*, *, *>, completion: Continuation<*>?) : super(2, completion as Continuation<Any?>?) {
        caseId = 23
        // data stays null here until create puts the receiver into it.
        captured = function as SuspendLambda
    }

    /**
     * Builds the object for one run from the receiver value. Most cases copy captured into a new
     * object and keep value as data; cases 5, 18, 20, 21, 22 and 28 pass this object's data
     * instead and drop value. For example, case 9 created with value 42 gives a SwitchCoroutine(9,
     * collector, completion) whose data is 42.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (caseId) {
            0 -> SwitchCoroutine(0, captured as Function2<*, *, *>, completion).also { it.data = value }
            4 -> SwitchCoroutine(4, captured as Flow<*>, completion).also { it.data = value }
            // Case 5 gets the upstream flow already held in data, not the new receiver.
            5 -> SwitchCoroutine(data as Flow<*>, captured as FlowHolder, completion, 5)
            7 -> SwitchCoroutine(7, captured as TaskHolder, completion).also { it.data = value }
            8 -> SwitchCoroutine(8, captured as TaskLauncher, completion).also { it.data = value }
            9 -> SwitchCoroutine(9, captured as FlowCollector<*>, completion).also { it.data = value }
            17 -> SwitchCoroutine(17, captured as ResultHolder, completion).also { it.data = value }
            18 -> SwitchCoroutine(data as Flow<*>, captured as ResultHolder, completion, 18)
            19 -> SwitchCoroutine(19, captured as StateHolder, completion).also { it.data = value }
            20 -> SwitchCoroutine(data as StateHolder2, captured as ProducerSink, completion, 20)
            21 -> SwitchCoroutine(data as StateHolder2, captured as ReaderFlowHolder3, completion, 21)
            // Case 22 keeps the channel from data, while case 23 takes the receiver as its
            // collector through data.
            22 -> SwitchCoroutineLibraryCases(data as ReaderFlowHolder3, captured as Function2<*, *, *>, completion)
            23 -> SwitchCoroutineLibraryCases(captured as Function2<*, *, *>, completion).also { it.data = value }
            28 -> SwitchCoroutine(data as UriRequestHolder, captured as Uri, completion, 28)
            else -> throw IllegalStateException("unknown case $caseId")
        }
    }
    /**
     * Most cases share one shape: at label 0 they rethrow a failed start result, set the next
     * label and make one suspending call. If that call returns COROUTINE_SUSPENDED, so does this
     * method, and the later resume enters the next label, which only rethrows a failure before the
     * body returns Unit. A call that finishes at once skips the resume and returns Unit straight
     * away.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (caseId) {
            0 -> {
                when (label) {
                    0 -> {
                        // A failure handed in at start, such as cancellation, is rethrown before
                        // any work.
                        result.throwOnFailure()
                        // The receiver that create placed in data.
                        val scope = data as CoroutineScope
                        val function = captured as Function2<Any?, Any?, Any?>
                        // Set before the call so that, if it suspends, the resume lands in branch
                        // 1 instead of re-running the call.
                        label = 1
                        // The continuation passed is this object, so a function that suspends
                        // resumes this body at label 1.
                        if (function(scope, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    // The function's result value is dropped; only a failure matters here.
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            4 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val scope = data as ProducerScope<Any?>
                        val flow = captured as Flow<Any?>
                        // Each upstream value goes to a handler bound to the producer scope. The
                        // body finishes when upstream completes.
                        val handler = ReaderClickHandler(0, scope)
                        label = 1
                        if (callSuspend { flow.collect(handler) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    // A failure from upstream or from the handler arrives here on resume and is
                    // rethrown.
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            5 -> {
                // Read on every entry, because the collect after the label switch also runs after
                // a resume at label 2.
                val upstream = data as Flow<Any?>
                val flowHolder = captured as FlowHolder
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        if (SharingStarted.Lazily === SharingStarted.Eagerly) {
                            label = 1
                            if (callSuspend { upstream.collect(flowHolder) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                            return Unit
                        }
                        // Lazily started: wait for the first subscriber before collecting upstream.
                        val subscriptionCount: SubscriptionCountFlow = synchronized(flowHolder) {
                            var countFlow = flowHolder.subscriptionCountFlow
                            if (countFlow == null) {
                                // The new flow is seeded with the current collectorCount before it
                                // is stored in the holder.
                                val collectors = flowHolder.collectorCount
                                countFlow = SubscriptionCountFlow(1, Int.MAX_VALUE, BufferOverflow.DROP_OLDEST)
                                countFlow.tryEmit(collectors)
                                flowHolder.subscriptionCountFlow = countFlow
                            }
                            countFlow
                        }
                        // first suspends until subscriptionCount yields a value that this
                        // predicate accepts; the test itself lives in ReaderSuspendBlock.
                        val predicate = ReaderSuspendBlock(2, null)
                        label = 2
                        // Label 2 makes the resume fall through to the upstream collect below
                        // rather than return.
                        if (ReaderChannelSupport.first(subscriptionCount, predicate, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> {
                        result.throwOnFailure()
                        return Unit
                    }
                    // Resume after the wait: a failure, such as cancellation before any subscriber
                    // came, is rethrown; otherwise control leaves the when and goes on to collect
                    // upstream.
                    2 -> result.throwOnFailure()
                    3, 4 -> {
                        result.throwOnFailure()
                        return Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Upstream is collected only after the wait above returns. Labels 3 and 4 both
                // finish without further work.
                label = 3
                // From here flowHolder collects upstream until upstream ends or fails.
                if (callSuspend { upstream.collect(flowHolder) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                Unit
            }
            7 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val scope = data as ProducerScope<Any?>
                        val taskHolder = captured as TaskHolder
                        label = 1
                        // The producer scope and this object go to collectTo, which resumes this
                        // body at label 1 if it suspends.
                        if (taskHolder.collectTo(scope, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            8 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val collector = data as FlowCollector<Any?>
                        val taskLauncher = captured as TaskLauncher
                        label = 1
                        // The collector is the receiver from create; flowCollect gets it together
                        // with this object as continuation.
                        if (taskLauncher.flowCollect(collector, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            9 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        // The value is whatever create stored as receiver; it is emitted once, and
                        // the run ends after the emit returns. For example, a run created with "a"
                        // emits "a" to the captured collector and then returns Unit.
                        val value = data
                        val collector = captured as FlowCollector<Any?>
                        label = 1
                        if (callSuspend { collector.emit(value) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            17 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        // Receiver from create, handed to the block together with ref.
                        val collector = data as FlowCollector<Any?>
                        // A fresh ref per run, starting at Int.MIN_VALUE, so no state carries over
                        // between collections.
                        val ref = Ref.IntRef()
                        ref.element = Int.MIN_VALUE
                        // The holder's flowSource must be a FlowProvider, or this cast throws
                        // ClassCastException.
                        val source = (captured as ResultHolder).flowSource as FlowProvider
                        val step = Config(2, 0, null)
                        val taggedFlow = MappedFlow(source, step, 2)
                        val suspendBlock = ReaderSuspendBlock2(ref, collector)
                        label = 1
                        // The run ends only when collecting taggedFlow ends; a failure there comes
                        // back on resume at label 1 and is rethrown.
                        if (callSuspend { taggedFlow.collect(suspendBlock) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            18 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val flow = data as Flow<Any?>
                        val resultHolder = captured as ResultHolder
                        // The handler holds resultHolder; block receives the handler and counter,
                        // and flow is collected into block.
                        val handler = ReaderClickHandler(3, resultHolder)
                        // label is set before the counter and block are built, which is harmless
                        // because nothing between here and the call can suspend.
                        label = 1
                        // A fresh counter per run, shared only with this run's block.
                        val counter = Ref.IntRef()
                        val block = ReaderSuspendBlock2(handler, counter)
                        if (callSuspend { flow.collect(block) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            19 -> {
                val stateHolder = captured as StateHolder
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val producerSink = data as ProducerSink
                        // The controller's eventFlow must be a ReaderFlowHolder, or this cast
                        // throws ClassCastException.
                        val rawFlow = stateHolder.controller.eventFlow as ReaderFlowHolder
                        // Every run builds a new chain of wrappers around rawFlow, with
                        // stateHolder handed to two of them, so wrapper objects are not reused
                        // from an earlier run.
                        val contBlock = CollectorCoroutine(2, null)
                        val mappedFlow = MappedFlow(contBlock, rawFlow)
                        val sharedHandler = ReaderSuspendBlock3(stateHolder, null)
                        val bufferFlow = ReaderSuspendBlock4(mappedFlow, sharedHandler, null, 4)
                        val sourceFlow = ReaderFlowHolder(bufferFlow)
                        val sharedFlow = FlowBuilder.build(ReaderFlowHolder(2, sourceFlow), ReaderSuspendBlock3(3, stateHolder, null))
                        val sink = Sink(producerSink)
                        label = 1
                        // Values of the chain go to sink, which wraps the producer sink from data;
                        // the run lasts until this collect ends.
                        if (callSuspend { sharedFlow.collect(sink) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            20 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        // The holder's eventChannel is wrapped as a flow by
                        // ReaderChannelSupport.asFlow, and the run lasts as long as collecting
                        // that flow.
                        val events = ReaderChannelSupport.asFlow((data as StateHolder2).eventChannel)
                        // Handler kind 5 is bound to the producer sink captured for this case.
                        val collectorHandler = ReaderClickHandler(5, captured as ProducerSink)
                        label = 1
                        if (callSuspend { events.collect(collectorHandler) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            21 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        // pageFlow is read from the holder at the start of each run, so a later
                        // run sees whatever flow the holder holds by then.
                        val pageFlow = (data as StateHolder2).pageFlow
                        // Handler kind 6 is bound to the captured ReaderFlowHolder3.
                        val continuationHandler = ReaderClickHandler(6, captured as ReaderFlowHolder3)
                        label = 1
                        if (callSuspend { pageFlow.collect(continuationHandler) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            22 -> {
                // The channel set by the constructor; every entry reads the same object.
                val doneHolder = data as ReaderFlowHolder3
                // The label is checked before the try block, so an unexpected label throws without
                // closing doneHolder.
                if (label != 0 && label != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // At label 0 a failed start result throws here, outside the try, so doneHolder is
                // not closed for it.
                if (label == 0) {
                    result.throwOnFailure()
                }
                // Normal completion closes doneHolder with no cause. Any Throwable from the
                // consumer scope, including one delivered on resume at label 1, goes to
                // closeOrCancel instead, so doneHolder is closed on every path past this point.
                try {
                    if (label == 0) {
                        // consumer binds doneHolder and the captured function, and it is the block
                        // run inside coroutineScope.
                        val consumer = ReaderSuspendBlock5(doneHolder, captured as Function2<Any?, Any?, Any?>, null)
                        label = 1
                        // coroutineScope returns only after every child the consumer launches has
                        // finished, and a child's failure is rethrown here into the catch below.
                        if (callSuspend { coroutineScope(consumer as suspend CoroutineScope.() -> Any?) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    } else {
                        // Resume at label 1: a failure rethrown here is caught below, so
                        // doneHolder is closed with it as the cause.
                        result.throwOnFailure()
                    }
                    doneHolder.close(null)
                } catch (e: Throwable) {
                    // The Throwable is not rethrown, so a failed consumer still ends this body
                    // with Unit, and doneHolder carries the failure instead.
                    doneHolder.closeOrCancel(e, false)
                }
                Unit
            }
            23 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        // Receiver stored by create's also, since the constructor left data null.
                        val collector = data as FlowCollector<Any?>
                        // ReaderSuspendBlock4 binds the collector to the captured function as the
                        // scope body.
                        val finishedHandler = ReaderSuspendBlock4(collector, captured as Function2<Any?, Any?, Any?>, null)
                        label = 1
                        // coroutineScope returns only after every child the block launches has
                        // finished; a child's failure propagates from this call.
                        if (callSuspend { coroutineScope(finishedHandler as suspend CoroutineScope.() -> Any?) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            // Case 28 shares label, data and captured with this object; only its body sits in
            // resolveUri.
            28 -> resolveUri(result)
            else -> throw IllegalStateException("unknown case $caseId")
        }
    }
    /**
     * Body of case 28, with the same two steps as the others: hand the URI to the handler, then
     * finish with Unit.
     */
    private fun resolveUri(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.throwOnFailure()
                // data must be a UriRequestHolder, and its handler gets the captured URI.
                val handler = (data as UriRequestHolder).handler
                val uri = captured as Uri
                label = 1
                // This object is the continuation, so a handler that suspends resumes resolveUri
                // at label 1 through invokeSuspend.
                if (handler.handle(uri, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            1 -> result.throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

}
