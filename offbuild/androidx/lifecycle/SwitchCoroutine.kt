@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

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
 * One suspend lambda of arity two that hosts many unrelated bodies. caseId picks the body, label
 * records where a suspended body resumes, and data and captured hold that body's inputs. Instances
 * built with a null completion act as templates that create copies from.
 */
@Suppress("UNCHECKED_CAST")
class SwitchCoroutine : SuspendLambda, Function2<Any?, Any?, Any?> {

    /**
     * 0 means not yet started. Each body sets 1 (or a higher step in case 5) right before a
     * suspending call, so a resumed call lands after it. Any other value throws
     * IllegalStateException.
     */
    @JvmField
    var label: Int = 0

    @JvmField
    val caseId: Int

    @JvmField
    val captured: Any?

    @JvmField
    var data: Any? = null

    /**
     * General constructor; data stays null until create fills it for the cases that take the
     * receiver.
     */
    constructor(caseId: Int, captured: Any?, completion: Continuation<*>?) : super(2, completion as Continuation<Any?>?) {
        this.caseId = caseId
        this.captured = captured
    }

    /**
     * Case 22 with its channel known up front, stored in data; the function goes to captured.
     */
    constructor(channel: ReaderFlowHolder3, function: Function2<*, *, *>, completion: Continuation<*>?) : super(2, completion as Continuation<Any?>?) {
        caseId = 22
        data = channel
        captured = function as SuspendLambda
    }

    /**
     * For bodies whose inputs are both fixed when the lambda is built; the receiver passed to
     * create is ignored for them.
     */
    constructor(data: Any?, captured: Any?, completion: Continuation<*>?, caseId: Int) : super(2, completion as Continuation<Any?>?) {
        this.caseId = caseId
        this.data = data
        this.captured = captured
    }

    /**
     * Case 23; the collector arrives later as the receiver and create stores it in data.
     */
    constructor(function: Function2<*, *, *>, completion: Continuation<*>?) : super(2, completion as Continuation<Any?>?) {
        caseId = 23
        captured = function as SuspendLambda
    }

    /**
     * Arguments are stored crosswise: the view model goes to captured and the list to data, which
     * is what case 26 in invokeSuspend reads.
     */
    constructor(viewModel: ReaderViewModel, highlights: List<*>, completion: Continuation<*>?) : super(2, completion as Continuation<Any?>?) {
        caseId = 26
        captured = viewModel
        data = highlights
    }

    /**
     * Always returns a new instance, so each run starts at label 0 and never shares resume state
     * with the template. Cases that take the receiver store value in data; the rest copy data and
     * captured and ignore value. Any caseId above 28 falls to case 29.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (caseId) {
            0 -> SwitchCoroutine(0, captured as Function2<*, *, *>, completion).also { it.data = value }
            1 -> SwitchCoroutine(data as ViewModelHolder, captured as String, completion, 1)
            2 -> SwitchCoroutine(data as Language, captured as SettingHolder, completion, 2)
            3 -> SwitchCoroutine(data as ProfileHolder, captured as CommitProfileRequest, completion, 3)
            4 -> SwitchCoroutine(4, captured as Flow<*>, completion).also { it.data = value }
            5 -> SwitchCoroutine(data as Flow<*>, captured as FlowHolder, completion, 5)
            6 -> SwitchCoroutine(6, captured as ReaderActivity, completion).also { it.data = value }
            7 -> SwitchCoroutine(7, captured as TaskHolder, completion).also { it.data = value }
            8 -> SwitchCoroutine(8, captured as TaskLauncher, completion).also { it.data = value }
            9 -> SwitchCoroutine(9, captured as FlowCollector<*>, completion).also { it.data = value }
            10 -> SwitchCoroutine(data as String, captured as DebugMetaHolder, completion, 10)
            11 -> SwitchCoroutine(11, captured as MainActivity, completion).also { it.data = value }
            12 -> SwitchCoroutine(data as Flow<*>, captured as MainActivity, completion, 12)
            13 -> SwitchCoroutine(13, captured as BiblioListFragment, completion).also { it.data = value }
            14 -> SwitchCoroutine(data as Flow<*>, captured as BiblioListFragment, completion, 14)
            15 -> SwitchCoroutine(data as MarkdownHolder, captured as ArrayList<*>, completion, 15)
            16 -> SwitchCoroutine(data as Language, captured as MarkdownHolder, completion, 16)
            17 -> SwitchCoroutine(17, captured as ResultHolder, completion).also { it.data = value }
            18 -> SwitchCoroutine(data as Flow<*>, captured as ResultHolder, completion, 18)
            19 -> SwitchCoroutine(19, captured as StateHolder, completion).also { it.data = value }
            20 -> SwitchCoroutine(data as StateHolder2, captured as ProducerSink, completion, 20)
            21 -> SwitchCoroutine(data as StateHolder2, captured as ReaderFlowHolder3, completion, 21)
            22 -> SwitchCoroutine(data as ReaderFlowHolder3, captured as Function2<*, *, *>, completion)
            23 -> SwitchCoroutine(captured as Function2<*, *, *>, completion).also { it.data = value }
            24 -> SwitchCoroutine(data as ReaderViewModel, captured as MarkdownFontSize, completion, 24)
            25 -> SwitchCoroutine(data as ReaderViewModel, captured as Ref.ObjectRef<*>, completion, 25)
            // Passes captured first and data second to match the crosswise constructor, so the
            // copy keeps the view model in captured.
            26 -> SwitchCoroutine(captured as ReaderViewModel, data as List<*>, completion)
            27 -> SwitchCoroutine(data as ReaderViewModel, captured as LinkedHashMap<*, *>, completion, 27)
            28 -> SwitchCoroutine(data as UriRequestHolder, captured as Uri, completion, 28)
            else -> SwitchCoroutine(data as String, captured as PurchaseHolder, completion, 29)
        }
    }

    /**
     * The receiver goes through create into data. The first step starts with a success Unit result
     * so the label-0 failure check passes.
     */
    override fun invoke(receiver: Any?, completion: Any?): Any? =
        (create(receiver, completion as Continuation<*>) as SwitchCoroutine).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (caseId) {
            0 -> {
                when (label) {
                    0 -> {
                        // A failure handed in at start, such as cancellation, is rethrown before
                        // any work.
                        result.throwOnFailure()
                        val scope = data as CoroutineScope
                        val function = captured as Function2<Any?, Any?, Any?>
                        // Set before the call so that, if it suspends, the resume lands in branch
                        // 1 instead of re-running the call.
                        label = 1
                        if (function(scope, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            1 -> {
                val holder = data as ViewModelHolder
                // The repository call's return value is read as a Result, both when it returns at
                // once and when it arrives on resume. A failed call therefore reaches the branches
                // below instead of throwing here, and exactly one of them runs.
                val outcome: Result<Any?> = when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val reference = captured as String
                        label = 1
                        val image = holder.repository.getImage(reference, this)
                        if (image === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        Result<Any?>(image)
                    }
                    1 -> {
                        result.throwOnFailure()
                        result.getOrNull() as Result<Any?>
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (outcome.isSuccess) {
                    val body = outcome.getOrNull() as ResponseBody
                    val bytes = body.bytes()
                    // decodeByteArray returns null when the bytes are not a decodable image, so
                    // Success may carry null.
                    val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    holder.shareImage.value = Success(decoded)
                }
                val error = outcome.exceptionOrNull()
                if (error != null) {
                    Log.e("PaperApp", "getImage:$error")
                    holder.shareImage.value = Error(R.string.get_share_info_failed)
                }
                Unit
            }
            2 -> {
                val language = data as Language
                val holder = captured as SettingHolder
                val outcome: Result<Any?> = when (label) {
                    0 -> {
                        result.throwOnFailure()
                        // Both language codes are sent; the third settings field is left null.
                        val settings = UserSettings(language.code, language.google_code, null)
                        label = 1
                        val updated = holder.repository.updateUserSettings(settings, this)
                        if (updated === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        Result<Any?>(updated)
                    }
                    1 -> {
                        result.throwOnFailure()
                        result.getOrNull() as Result<Any?>
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (outcome.isSuccess) {
                    val settings = outcome.getOrNull() as UserSettings
                    holder.settingsResult.value = Success(settings)
                }
                val error = outcome.exceptionOrNull()
                if (error != null) {
                    Log.e("PaperApp", "updateTranslationLanguage:$error")
                    holder.settingsResult.value = Error(R.string.update_translation_language_failed)
                }
                Unit
            }
            3 -> {
                val holder = data as ProfileHolder
                val commitResult = holder.commitResult
                val outcome: Result<Any?> = when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val commitProfileRequest = captured as CommitProfileRequest
                        label = 1
                        val response = holder.profileApi.commitProfile(commitProfileRequest, this)
                        if (response === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        Result<Any?>(response)
                    }
                    1 -> {
                        result.throwOnFailure()
                        result.getOrNull() as Result<Any?>
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (outcome.isSuccess) {
                    // The response content is not inspected; any successful call posts the success
                    // message.
                    commitResult.value = Success(R.string.commit_profile_success)
                }
                val error = outcome.exceptionOrNull()
                if (error != null) {
                    Log.e("PaperApp", "commitProfile:$error")
                    commitResult.value = Error(R.string.commit_profile_failed)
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
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            5 -> {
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
                                val collectors = flowHolder.collectorCount
                                countFlow = SubscriptionCountFlow(1, Int.MAX_VALUE, BufferOverflow.DROP_OLDEST)
                                countFlow.tryEmit(collectors)
                                flowHolder.subscriptionCountFlow = countFlow
                            }
                            countFlow
                        }
                        val predicate = ReaderSuspendBlock(2, null)
                        label = 2
                        if (ReaderChannelSupport.first(subscriptionCount, predicate, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> {
                        result.throwOnFailure()
                        return Unit
                    }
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
                if (callSuspend { upstream.collect(flowHolder) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                Unit
            }
            6 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val holder = data as ProducerScope<Boolean>
                        val readerActivity = captured as ReaderActivity
                        readerActivity.showProgress(readerActivity.getString(R.string.reading_pdf))
                        val activityReaderBinding = readerActivity.getBinding()
                        val clickListener = ReaderClickListener(readerActivity, 1)
                        activityReaderBinding.backButton.setOnClickListener(clickListener)
                        activityReaderBinding.menuButton.setOnClickListener(ReaderClickListener(readerActivity, 2))
                        activityReaderBinding.themeButton.setOnClickListener(ReaderToolbarClickListener(readerActivity, activityReaderBinding, 0))
                        activityReaderBinding.fontButton.setOnClickListener(ReaderToolbarClickListener(readerActivity, activityReaderBinding, 1))
                        activityReaderBinding.searchButton.setOnClickListener(ReaderToolbarClickListener(readerActivity, activityReaderBinding, 2))

                        val fileUri = Uri.parse("file://${readerActivity.getViewModel().filePath}")

                        val md5 = readerActivity.getViewModel().paper.md5sum
                        val key = "${md5}_page_index"
                        val prefsContext = AppContext.get()
                        val sharedPrefs = prefsContext.getSharedPreferences(PreferencesFileName.of(prefsContext), Context.MODE_PRIVATE)
                        // The saved page is keyed by the paper's md5, e.g. "abc_page_index". A
                        // paper with no saved entry starts at page 0; -1 is used only when the
                        // preferences object is null.
                        val pos = sharedPrefs?.getInt(key, 0) ?: -1

                        val pdfView = readerActivity.getBinding().pdfView

                        pdfView.setBackgroundColor(readerActivity.getColor(R.color.pdfview_background))
                        pdfView.fromUri(fileUri)
                            .defaultPage(pos)
                            .enableSwipe(true)
                            .enableAnnotationRendering(true)
                            .nightMode(readerActivity.getViewModel().theme == ReaderTheme.DARK)
                            .scrollHandle(DefaultScrollHandle(readerActivity))
                            .spacing(10)
                            .setCallback(ReaderPdfCallback(readerActivity))
                            .load()

                        readerActivity.getViewModel().noteEvent.observe(readerActivity, ActionClickListener2(ReaderEventHandler(readerActivity, 6), 4))
                        readerActivity.getViewModel().shareEvent.observe(readerActivity, ActionClickListener2(ReaderEventHandler(readerActivity, 9), 4))

                        // Jobs in lifecycleScope are cancelled when the activity is destroyed.
                        readerActivity.lifecycleScope.launch(block = ReaderLaunchedBlock(readerActivity, null, 1) as suspend CoroutineScope.() -> Unit)
                        readerActivity.getBinding().markdownView.setCallback(ReaderActivityHolder(readerActivity))
                        readerActivity.lifecycleScope.launch(block = ReaderLaunchedBlock(readerActivity, null, 3) as suspend CoroutineScope.() -> Unit)
                        readerActivity.getViewModel().messageEvent.observe(readerActivity, ActionClickListener2(ReaderEventHandler(readerActivity, 5), 4))

                        // 2 is Configuration.ORIENTATION_LANDSCAPE. Panel width is the screen
                        // width times that orientation's ratio, truncated: a 2400-pixel width with
                        // ratio 0.25 gives 600.
                        if (readerActivity.resources.configuration.orientation == 2) {
                            val landscapeWidth = (AppUtils.getScreenSize(readerActivity).first as Number).toDouble()
                            readerActivity.getBinding().sidePanel.layoutParams.width = (landscapeWidth * readerActivity.landscapePanelRatio).toInt()
                        } else {
                            val screenWidth = (AppUtils.getScreenSize(readerActivity).first as Number).toDouble()
                            readerActivity.getBinding().sidePanel.layoutParams.width = (screenWidth * readerActivity.portraitPanelRatio).toInt()
                        }

                        readerActivity.setSidePanelVisible(false)
                        val binding = readerActivity.getBinding()
                        binding.selectionMenu.setOnItemSelectedListener(SelectionMenuListener(readerActivity, binding, 0))
                        binding.highlightMenu.setOnItemSelectedListener(SelectionMenuListener(readerActivity, binding, 1))
                        binding.readerMenu.setOnItemSelectedListener(ReaderMenuListener(readerActivity))
                        binding.closeTranslateButton.setOnClickListener(ReaderClickListener(readerActivity, 0))

                        val bottomSheetTag = BottomSheetBehavior.from(readerActivity.getBinding().translateSheet)
                        readerActivity.translateBehavior = bottomSheetTag
                        val sheetCallback = SheetStateCallback(0, readerActivity)
                        bottomSheetTag.addBottomSheetCallback(sheetCallback)

                        val behavior = readerActivity.translateBehavior
                        // 5 is BottomSheetBehavior.STATE_HIDDEN, so the translate sheet starts
                        // hidden.
                        behavior.state = 5

                        val backHandler = BackCallbackHandler(readerActivity, 4)
                        readerActivity.onBackPressedDispatcher.addCallback(readerActivity, backHandler)

                        val context = AppContext.get()
                        val sharedPrefs2 = context.getSharedPreferences(PreferencesFileName.of(context), Context.MODE_PRIVATE)
                        val notFirstRead = sharedPrefs2?.getBoolean("not_first_read", false) ?: false
                        if (!notFirstRead) {
                            val overlayView = readerActivity.layoutInflater.inflate(R.layout.overlay_layout, null, false)
                            if (overlayView == null) {
                                throw NullPointerException("rootView")
                            }
                            val overlayFrame = overlayView as FrameLayout
                            val overlayBinding = ReaderSessionView(overlayFrame, overlayFrame)
                            readerActivity.getBinding().readerRoot.addView(overlayFrame)
                            overlayFrame.setOnClickListener(OverlayClickListener(readerActivity, 3, overlayBinding))
                        }

                        val initViewModel = readerActivity.getViewModel()
                        initViewModel.viewModelScope.launch(block = PdfReaderInit(initViewModel, null, 3) as suspend CoroutineScope.() -> Unit)

                        val seenViewModel = readerActivity.getViewModel()
                        val seenFields = LinkedHashMap<String, Any>()
                        // Local wall-clock time is converted to UTC and written with a literal Z.
                        // For example, 14:30:00 local at UTC+8 becomes "...T06:30:00Z".
                        val now = LocalDateTime.now()
                        seenFields["seen"] = ZonedDateTime.of(now, ZoneId.systemDefault())
                            .withZoneSameInstant(ZoneId.of("UTC"))
                            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"))
                        seenViewModel.updateBiblio(seenFields)

                        val highlightViewModel = readerActivity.getViewModel()
                        val biblioId = readerActivity.getViewModel().biblio.id
                        val paperId = readerActivity.getViewModel().paper.id
                        highlightViewModel.viewModelScope.launch(block = HighlightListJob(biblioId, paperId, null, highlightViewModel) as suspend CoroutineScope.() -> Unit)

                        val annotationViewModel = readerActivity.getViewModel()
                        val annotationMd5 = readerActivity.getViewModel().paper.md5sum
                        annotationViewModel.viewModelScope.launch(block = PdfLoadJob(3, annotationMd5, null, annotationViewModel) as suspend CoroutineScope.() -> Unit)
                        // LiveData hands a newly active observer its latest value, so observing
                        // after the launch does not miss a result that arrived first.
                        readerActivity.getViewModel().annotationResult.observe(readerActivity, ActionClickListener2(ReaderEventHandler(readerActivity, 10), 4))

                        val highlightLoadViewModel = readerActivity.getViewModel()
                        val highlightMd5 = readerActivity.getViewModel().paper.md5sum
                        highlightLoadViewModel.viewModelScope.launch(block = PdfLoadJob(0, highlightMd5, null, highlightLoadViewModel) as suspend CoroutineScope.() -> Unit)
                        readerActivity.getViewModel().highlightResult.observe(readerActivity, ActionClickListener2(ReaderEventHandler(readerActivity, 0), 4))

                        val outlineViewModel = readerActivity.getViewModel()
                        val outlineMd5 = readerActivity.getViewModel().paper.md5sum
                        outlineViewModel.viewModelScope.launch(block = PdfLoadJob(1, outlineMd5, null, outlineViewModel) as suspend CoroutineScope.() -> Unit)
                        readerActivity.getViewModel().outlineResult.observe(readerActivity, ActionClickListener2(ReaderEventHandler(readerActivity, 1), 4))
                        readerActivity.getViewModel().translationResult.observe(readerActivity, ActionClickListener2(ReaderEventHandler(readerActivity, 2), 4))
                        readerActivity.getViewModel().summaryResult.observe(readerActivity, ActionClickListener2(ReaderEventHandler(readerActivity, 3), 4))
                        readerActivity.getViewModel().paperSearchResult.observe(readerActivity, ActionClickListener2(ReaderEventHandler(readerActivity, 4), 4))

                        // Tells the collector that setup has finished. awaitClose then keeps this
                        // body suspended until the channel closes, and the factory's block runs at
                        // that point.
                        holder.trySend(true)

                        val factory = ProvidedValueFactory(0)
                        label = 1
                        if (ReaderScopeSupport.awaitClose(holder, factory, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            7 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val scope = data as ProducerScope<Any?>
                        val taskHolder = captured as TaskHolder
                        label = 1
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
            10 -> {
                val holder = captured as DebugMetaHolder
                val response: Any? = when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val key = data as String
                        val option = SignInOption(key)
                        val options = ArrayList<SignInOption>()
                        options.add(option)
                        val request = CredentialRequest(options.toList())
                        val client = holder.client as RemoteClient
                        val activity = holder.activity as LoginActivity
                        label = 1
                        val credential = client.getCredential(activity, request, this)
                        if (credential === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        credential
                    }
                    1 -> {
                        result.throwOnFailure()
                        result.getOrNull()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Reached both when the credential returns at once and on resume. A failed request
                // throws before this line and is not handled in this body.
                DebugMetaHolder.handleSignIn(holder, response as CredentialResponse)
            }
            11 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val collector = data as UserFileHolder
                        val activity = captured as MainActivity
                        val adapter = activity.pagingAdapter
                        // With no adapter the body finishes at once and the collected value is
                        // dropped.
                        if (adapter != null) {
                            label = 1
                            if (adapter.submitData(collector, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            12 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val pages = data as Flow<Any?>
                        val activityRef = captured as MainActivity
                        // Built with a null completion as a template. Each collected value is
                        // handed to it as a function, whose invoke makes a fresh case-11 copy with
                        // that value in data.
                        val pageCollector = SwitchCoroutine(11, activityRef, null)
                        label = 1
                        if (ReaderChannelSupport.collectLatest(pages, pageCollector, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            13 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val collector = data as UserFileHolder
                        val fragment = captured as BiblioListFragment
                        val adapter = fragment.bibliosAdapter
                        label = 1
                        if (adapter.submitData(collector, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            14 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val pages = data as Flow<Any?>
                        val fragment = captured as BiblioListFragment
                        // Same template use as case 12, producing case-13 copies per collected
                        // value.
                        val pageCollector = SwitchCoroutine(13, fragment, null)
                        label = 1
                        if (ReaderChannelSupport.collectLatest(pages, pageCollector, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            15 -> {
                val holder = data as MarkdownHolder
                val outcome: Result<Any?> = when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val ids = captured as ArrayList<Int>
                        val req = DeleteBibliosRequest(ids)
                        label = 1
                        val res = holder.client.deleteBiblios(req, this)
                        if (res === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        Result<Any?>(res)
                    }
                    1 -> {
                        result.throwOnFailure()
                        result.getOrNull() as Result<Any?>
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (outcome.isSuccess) {
                    val response = outcome.getOrNull() as Response<*>
                    // Only exactly 200 counts as success. 403 gets its own message, and every
                    // other status, including other 2xx codes, reports failure. Network errors
                    // take the branch below.
                    if (response.code() == 200) {
                        holder.deleteResult.value = Success(R.string.deleteBiblios_success)
                    } else if (response.code() == 403) {
                        holder.deleteResult.value = Error(R.string.no_permission)
                    } else {
                        holder.deleteResult.value = Error(R.string.deleteBiblios_failed)
                    }
                }
                val error = outcome.exceptionOrNull()
                if (error != null) {
                    Log.e("PaperApp", "deleteBiblios:$error")
                    holder.deleteResult.value = Error(R.string.deleteBiblios_failed)
                }
                Unit
            }
            16 -> {
                val language = data as Language
                val holder = captured as MarkdownHolder
                val settingsResult = holder.settingsResult
                val outcome: Result<Any?> = when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val settings = UserSettings(language.code, language.google_code, null)
                        label = 1
                        val res = holder.client.updateUserSettings(settings, this)
                        if (res === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        Result<Any?>(res)
                    }
                    1 -> {
                        result.throwOnFailure()
                        result.getOrNull() as Result<Any?>
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (outcome.isSuccess) {
                    val settings = outcome.getOrNull() as UserSettings
                    settingsResult.value = Success(settings)
                }
                val error = outcome.exceptionOrNull()
                if (error != null) {
                    Log.e("PaperApp", "updateTranslationLanguage:$error")
                    settingsResult.value = Error(R.string.update_translation_language_failed)
                }
                Unit
            }
            17 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val collector = data as FlowCollector<Any?>
                        // A fresh ref per run, starting at Int.MIN_VALUE, so no state carries over
                        // between collections.
                        val ref = Ref.IntRef()
                        ref.element = Int.MIN_VALUE
                        val source = (captured as ResultHolder).flowSource as FlowProvider
                        val step = Config(2, 0, null)
                        val taggedFlow = MappedFlow(source, step, 2)
                        val suspendBlock = ReaderSuspendBlock2(ref, collector)
                        label = 1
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
                        val handler = ReaderClickHandler(3, resultHolder)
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
                        val rawFlow = stateHolder.controller.eventFlow as ReaderFlowHolder
                        val contBlock = CollectorCoroutine(2, null)
                        val mappedFlow = MappedFlow(contBlock, rawFlow)
                        val sharedHandler = ReaderSuspendBlock3(stateHolder, null)
                        val bufferFlow = ReaderSuspendBlock4(mappedFlow, sharedHandler, null, 4)
                        val sourceFlow = ReaderFlowHolder(bufferFlow)
                        val sharedFlow = FlowBuilder.build(ReaderFlowHolder(2, sourceFlow), ReaderSuspendBlock3(3, stateHolder, null))
                        val sink = Sink(producerSink)
                        label = 1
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
                        val events = ReaderChannelSupport.asFlow((data as StateHolder2).eventChannel)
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
                        val pageFlow = (data as StateHolder2).pageFlow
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
                        val consumer = ReaderSuspendBlock5(doneHolder, captured as Function2<Any?, Any?, Any?>, null)
                        label = 1
                        // coroutineScope returns only after every child the consumer launches has
                        // finished, and a child's failure is rethrown here into the catch below.
                        if (callSuspend { coroutineScope(consumer as suspend CoroutineScope.() -> Any?) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    } else {
                        result.throwOnFailure()
                    }
                    doneHolder.close(null)
                } catch (e: Throwable) {
                    doneHolder.closeOrCancel(e, false)
                }
                Unit
            }
            23 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val collector = data as FlowCollector<Any?>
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
            24 -> {
                val fontSize = captured as MarkdownFontSize
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val readerViewModel = data as ReaderViewModel
                        val bridge = readerViewModel.markdownCommands
                        // Locale.ROOT keeps the lowercasing independent of the device locale, so
                        // an "I" never becomes a dotless i. The saved preference below keeps the
                        // unlowered name.
                        val command = MarkdownJsCommand(MarkdownJsBridge.CHANGE_CONFIG, mapOf("fontSize" to fontSize.name.lowercase(Locale.ROOT)))
                        label = 1
                        if (callSuspend { bridge.emit(command) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Runs only after emit has returned, so a command that fails on resume throws
                // above and nothing is saved. commit() writes synchronously on the calling thread.
                val name = fontSize.name
                if (name.length > 0) {
                    val prefs = AppContext.get()
                    val sp = prefs.getSharedPreferences(PreferencesFileName.of(prefs), Context.MODE_PRIVATE)
                    val editor = sp?.edit()
                    editor?.putString("markdown_font_size", name)
                    editor?.commit()
                }
                Unit
            }
            25 -> {
                val ref = captured as Ref.ObjectRef<String>
                val readerViewModel = data as ReaderViewModel
                val paperLiveData = readerViewModel.paperSearchResult
                val outcome: Result<Any?> = when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val api = readerViewModel.repository
                        // The title is read from the shared ref here and again when building the
                        // result. If the ref changes during the request, the results are labelled
                        // with the newer title.
                        val title = ref.element
                        label = 1
                        val res = api.searchPapers(title, 1, 20, this)
                        if (res === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        Result<Any?>(res)
                    }
                    1 -> {
                        result.throwOnFailure()
                        result.getOrNull() as Result<Any?>
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (outcome.isSuccess) {
                    val body = outcome.getOrNull() as PaginatedNonIdPaperList
                    val pageListResult = PageListResult(ref.element, body.results)
                    paperLiveData.value = Success(pageListResult)
                }
                val error = outcome.exceptionOrNull()
                if (error != null) {
                    Log.e("PaperApp", "getPaperByTitle:$error")
                    paperLiveData.value = Error(R.string.get_paper_failed)
                }
                Unit
            }
            26 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val bridge = (captured as ReaderViewModel).markdownCommands
                        val cmd = MarkdownJsCommand(MarkdownJsBridge.RENDER_HIGHLIGHTS, data)
                        label = 1
                        if (callSuspend { bridge.emit(cmd) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            27 -> {
                val readerViewModel = data as ReaderViewModel
                val liveData = readerViewModel.biblioUpdateResult
                val outcome: Result<Any?> = when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val repo = readerViewModel.repository
                        // The id is taken from the view model when the request starts, not when it
                        // returns.
                        val id = readerViewModel.biblio.id
                        val edits = captured as LinkedHashMap<String, Any>
                        label = 1
                        val res = repo.updateBiblio(id, edits, this)
                        if (res === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        Result<Any?>(res)
                    }
                    1 -> {
                        result.throwOnFailure()
                        result.getOrNull() as Result<Any?>
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (outcome.isSuccess) {
                    liveData.value = Success(outcome.getOrNull() as Biblio)
                }
                val error = outcome.exceptionOrNull()
                if (error != null) {
                    Log.e("PaperApp", "updateBiblio:$error")
                    liveData.value = Error(R.string.update_biblio_failed)
                }
                Unit
            }
            28 -> resolveUri(result)
            else -> {
                val purchaseHolder = captured as PurchaseHolder
                val outcome: Result<Any?> = when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val product = data as String
                        // The order holds a single good built from the product string.
                        val goods = ListFactory.of(PurchasedGood(product, 1))
                        val req = PurchaseGoodsRequest(goods)
                        val purchaseApi = purchaseHolder.purchaseApi
                        label = 1
                        val res = purchaseApi.purchaseGoods(req, this)
                        if (res === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        Result<Any?>(res)
                    }
                    1 -> {
                        result.throwOnFailure()
                        result.getOrNull() as Result<Any?>
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (outcome.isSuccess) {
                    val response = outcome.getOrNull() as PurchaseGoodsResponse
                    purchaseHolder.purchaseResult.value = Success(response)
                }
                val error = outcome.exceptionOrNull()
                if (error != null) {
                    Log.e("PaperApp", "purchaseGoods:$error")
                    // Unlike the other bodies, a failure here posts the exception itself instead
                    // of a string resource.
                    purchaseHolder.purchaseResult.value = ThrowableError(error)
                }
                Unit
            }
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
                val handler = (data as UriRequestHolder).handler
                val uri = captured as Uri
                label = 1
                if (handler.handle(uri, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            1 -> result.throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    // Starts a suspending call with this state machine as its continuation;
    // returns COROUTINE_SUSPENDED when the call suspends, otherwise its result.
    private fun callSuspend(block: suspend () -> Any?): Any? = block.startCoroutineUninterceptedOrReturn(this)
}
