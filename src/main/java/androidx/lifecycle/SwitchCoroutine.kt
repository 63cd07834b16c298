/*
 * Runs many unrelated suspend tasks through one state-machine class, picking the task by caseId.
 * The tasks are network calls whose Result is posted to a view model's LiveData, paging pages
 * submitted to adapters, Flow collection, reader screen setup inside a producer, a Credential
 * Manager sign-in and markdown bridge commands. A caller invokes a template; invoke calls create
 * to build a fresh copy carrying the receiver, then runs invokeSuspend with label 0. Each body
 * sets label to 1 and starts its one suspending call through callSuspend with this object as
 * continuation, so a later resume re-enters invokeSuspend, takes the label-1 branch and reads the
 * call's value from result. State shared between the two entries lives only in the fields label,
 * data and captured.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package androidx.lifecycle

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.preference.PreferenceManager
import android.util.Log
import android.widget.FrameLayout
import app.backnav.ActionClickListener2
import app.backnav.BackCallbackHandler
import app.backnav.FunctionObserver
import app.biblio.BiblioListFragment
import app.login.GoogleSignInHelper
import app.network.ClientHolder
import app.ocr.viewmodel.MarkdownViewModel
import app.purchase.StateViewModel
import app.reader.ui.ProvidedValueFactory
import app.reader.ui.ReaderActivityHolder
import app.reader.ui.ReaderClickListener
import app.reader.ui.ReaderEventHandler
import app.reader.ui.ReaderMenuListener
import app.reader.ui.ReaderPdfCallback
import app.reader.ui.ReaderToolbarClickListener
import app.reader.ui.SelectionMenuListener
import app.reader.ui.SheetStateCallback
import app.reader.ui.collectMarkdownStateWhenStarted
import app.reader.ui.collectReaderUiWhenStarted
import app.reader3.HighlightListJob
import app.reader3.PdfLoadJob
import app.reader3.PdfReaderViewModel
import app.reader3.ReaderInitCoroutine
import app.result.Error
import app.result.FailureResult
import app.result.Success
import app.userquestion.UserQuestionViewModel
import app.util.AppUtils
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialOption
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.paging.PagingData
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.wellero.android.App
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
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlin.throwOnFailure
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Response
import viewmodel.FreeVipViewModel
import viewmodel.SettingViewModel

/**
 * Acts as a suspend function of one argument. At runtime such a function is a Function2 taking the
 * argument and a Continuation, which is why cases 12 and 14 can cast an instance to suspend (Any?)
 * -> Unit and hand it to collectLatest. The arity 2 passed to SuspendLambda matches this
 * argument-plus-continuation shape.
 */
@Suppress("UNCHECKED_CAST")
class SwitchCoroutine : SuspendLambda, Function2<Any?, Any?, Any?> {

    /**
     * 0 means not yet started. Each body sets 1 right before a suspending call,
     *, so a resumed call lands after it. Any other value throws
     * IllegalStateException.
     */
    @JvmField
    var label: Int = 0

    /**
     * Chooses both the body invokeSuspend runs and the types that data and captured are cast to.
     * The listed values are 1, 2, 3, 6, 10 to 16 and 24 to 27; any other value runs the purchase
     * body, which create labels 29. It is fixed at construction, so a copy made by create always
     * runs the same body as its template.
     */
    @JvmField
    val caseId: Int

    /**
     * Second input of the task, never reassigned. Its type depends on caseId: for example a String
     * reference in case 1, a SettingViewModel in case 2, and the owning activity or fragment in
     * cases 6 and 11 to 14.
     */
    @JvmField
    val captured: Any?

    @JvmField
    var data: Any? = null

    /**
     * Leaves data null. create uses it for cases 6, 11 and 13 and then stores the invoke receiver
     * in data; with a null completion it also builds the collector templates in cases 12 and 14.
     */
    constructor(caseId: Int, captured: Any?, completion: Continuation<*>?) : super(2, completion as Continuation<Any?>?) {
        this.caseId = caseId
        this.captured = captured
    }

    /**
     * Takes data first and caseId last, the reverse order of the other general constructor. create
     * uses it to copy both inputs unchanged for the cases that ignore the receiver.
     */
    constructor(data: Any?, captured: Any?, completion: Continuation<*>?, caseId: Int) : super(2, completion as Continuation<Any?>?) {
        this.caseId = caseId
        this.data = data
        this.captured = captured
    }

    /**
     * Fixed to case 26. It stores the view model in captured and the highlight list in data,
     * swapping the roles most cases use; create's case 26 passes them back through this same
     * constructor, so the copy keeps the same roles.
     */
    constructor(viewModel: PdfReaderViewModel, highlights: List<*>, completion: Continuation<*>?) : super(2, completion as Continuation<Any?>?) {
        caseId = 26
        captured = viewModel
        data = highlights
    }

    /**
     * Always returns a new instance, so each run starts at label 0 and never shares resume state
     * with the template. Cases that take the receiver store value in data; the rest copy data and
     * captured and ignore value. Any caseId not listed falls to case 29.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // For case 11 invoked with a page p, the copy takes captured from the template and gets
        // data = p. For case 2 the receiver is dropped, and the copy keeps the template's Language
        // and SettingViewModel.
        return when (caseId) {
            1 -> SwitchCoroutine(data as FreeVipViewModel, captured as String, completion, 1)
            2 -> SwitchCoroutine(data as Language, captured as SettingViewModel, completion, 2)
            3 -> SwitchCoroutine(data as UserQuestionViewModel, captured as CommitProfileRequest, completion, 3)
            // The receiver stored here is the ProducerScope<Boolean> that case 6 in invokeSuspend
            // sends to and waits on.
            6 -> SwitchCoroutine(6, captured as ReaderActivity, completion).also { it.data = value }
            10 -> SwitchCoroutine(data as String, captured as GoogleSignInHelper, completion, 10)
            11 -> SwitchCoroutine(11, captured as MainActivity, completion).also { it.data = value }
            12 -> SwitchCoroutine(data as Flow<*>, captured as MainActivity, completion, 12)
            13 -> SwitchCoroutine(13, captured as BiblioListFragment, completion).also { it.data = value }
            14 -> SwitchCoroutine(data as Flow<*>, captured as BiblioListFragment, completion, 14)
            15 -> SwitchCoroutine(data as MarkdownViewModel, captured as ArrayList<*>, completion, 15)
            16 -> SwitchCoroutine(data as Language, captured as MarkdownViewModel, completion, 16)
            24 -> SwitchCoroutine(data as PdfReaderViewModel, captured as MarkdownFontSize, completion, 24)
            25 -> SwitchCoroutine(data as PdfReaderViewModel, captured as Ref.ObjectRef<*>, completion, 25)
            26 -> SwitchCoroutine(captured as PdfReaderViewModel, data as List<*>, completion)
            27 -> SwitchCoroutine(data as PdfReaderViewModel, captured as LinkedHashMap<*, *>, completion, 27)
            else -> SwitchCoroutine(data as String, captured as StateViewModel, completion, 29)
        }
    }

    /**
     * Called with the lambda argument and the caller's continuation. A fresh copy runs its first
     * step at once, and the return value is either COROUTINE_SUSPENDED or the body's finished
     * result. Starting with Result.success(Unit) lets the label-0 throwOnFailure pass.
     */
    override fun invoke(receiver: Any?, completion: Any?): Any? =
        (create(receiver, completion as Continuation<*>) as SwitchCoroutine).invokeSuspend(Result.success(Unit))

    /**
     * Entered once from invoke with label 0 and again on resume with label 1, where result holds
     * the suspended call's value or its exception. Locals computed before each inner when are
     * rebuilt on every entry from the fields, since nothing else survives a suspension. In the
     * Result-based cases, isSuccess and exceptionOrNull are checked separately, but a Result is
     * either a success or a failure, so each run posts exactly one value.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (caseId) {
            1 -> {
                val holder = data as FreeVipViewModel
                val outcome: Result<Any?> = when (label) {
                    0 -> {
                        // Rethrows a failure handed in on start; with the Result.success(Unit)
                        // that invoke passes, it does nothing.
                        result.throwOnFailure()
                        val reference = captured as String
                        label = 1
                        // label is set before the call so that, if downloadFile suspends, the
                        // resume lands in the label-1 branch. The value is cast to Result, so the
                        // checks below see its success or failure.
                        val image = callSuspend { holder.repository.downloadFile(reference) }
                        // Returning here leaves label at 1 and this object waiting as the call's
                        // continuation; the call resumes it later with its value.
                        if (image === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        image as Result<Any?>
                    }
                    1 -> {
                        result.throwOnFailure()
                        // result wraps the resumed value. throwOnFailure rethrows if the call
                        // itself threw, and getOrNull unwraps the inner Result the repository call
                        // returned.
                        result.getOrNull() as Result<Any?>
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (outcome.isSuccess) {
                    val body = outcome.getOrNull() as ResponseBody
                    // bytes() reads the whole response body into memory before decoding; the
                    // decoded Bitmap is posted as Success on posterState.
                    val bytes = body.bytes()
                    val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    holder.posterState.value = Success(decoded)
                }
                val error = outcome.exceptionOrNull()
                if (error != null) {
                    Log.e("PaperApp", "getImage:$error")
                    // A failed download logs the throwable and posts a fixed string resource
                    // instead of the image.
                    holder.posterState.value = Error(R.string.get_share_info_failed)
                }
                Unit
            }
            2 -> {
                val language = data as Language
                val holder = captured as SettingViewModel
                val outcome: Result<Any?> = when (label) {
                    0 -> {
                        result.throwOnFailure()
                        // Builds the settings from both codes of the chosen language; the third
                        // argument is passed as null.
                        val settings = UserSettings(language.code, language.google_code, null)
                        label = 1
                        val updated = callSuspend { holder.repository.updateUserSettings(settings) }
                        if (updated === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        updated as Result<Any?>
                    }
                    1 -> {
                        result.throwOnFailure()
                        result.getOrNull() as Result<Any?>
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (outcome.isSuccess) {
                    // On success the UserSettings returned by the repository is posted unchanged.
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
                val holder = data as UserQuestionViewModel
                // Read on every entry, so the label-1 path posts to the same LiveData as the first
                // pass.
                val commitResult = holder.submitResultLiveData
                val outcome: Result<Any?> = when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val commitProfileRequest = captured as CommitProfileRequest
                        label = 1
                        // runCatching turns an exception from commitProfile into a failure Result,
                        // giving the same shape the repository-backed cases get. Any call that
                        // returns without throwing counts as success, and the returned value
                        // itself is not inspected.
                        val response = callSuspend { runCatching { ClientHolder.instance.api().commitProfile(commitProfileRequest) } }
                        if (response === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        response as Result<Any?>
                    }
                    1 -> {
                        result.throwOnFailure()
                        result.getOrNull() as Result<Any?>
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (outcome.isSuccess) {
                    commitResult.value = Success(R.string.commit_profile_success)
                }
                val error = outcome.exceptionOrNull()
                if (error != null) {
                    Log.e("PaperApp", "commitProfile:$error")
                    commitResult.value = Error(R.string.commit_profile_failed)
                }
                Unit
            }
            // Producer body: data is the ProducerScope<Boolean> from create and captured is the
            // ReaderActivity. On the first entry it wires the reader screen, starts the loads and
            // sends true. It then suspends in awaitClose until the channel closes; the resume only
            // checks for failure.
            6 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val holder = data as ProducerScope<Boolean>
                        val readerActivity = captured as ReaderActivity
                        // The progress message is shown before the PDF starts loading.
                        readerActivity.showProgress(readerActivity.getString(R.string.reading_pdf))
                        val activityReaderBinding = readerActivity.binding
                        val clickListener = ReaderClickListener(readerActivity, 1)
                        activityReaderBinding.backButton.setOnClickListener(clickListener)
                        activityReaderBinding.menuButton.setOnClickListener(ReaderClickListener(readerActivity, 2))
                        activityReaderBinding.themeButton.setOnClickListener(ReaderToolbarClickListener(readerActivity, activityReaderBinding, 0))
                        activityReaderBinding.fontButton.setOnClickListener(ReaderToolbarClickListener(readerActivity, activityReaderBinding, 1))
                        activityReaderBinding.searchButton.setOnClickListener(ReaderToolbarClickListener(readerActivity, activityReaderBinding, 2))

                        val fileUri = Uri.parse("file://${readerActivity.viewModel.pdfFilePath}")

                        val md5 = readerActivity.viewModel.userFile.md5sum
                        // The key is built from the file checksum, so each file keeps its own last
                        // page: an md5sum of abc gives abc_page_index. A missing key yields page
                        // 0; -1 results only when getSharedPreferences returns null.
                        val key = "${md5}_page_index"
                        val prefsContext = App.appContext
                        val sharedPrefs = prefsContext.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(prefsContext), Context.MODE_PRIVATE)
                        val pos = sharedPrefs?.getInt(key, 0) ?: -1

                        val pdfView = readerActivity.binding.pdfView

                        pdfView.setBackgroundColor(readerActivity.getColor(R.color.pdfview_background))
                        // Loads the file starting at the saved page, with spacing(10) between
                        // pages. Night mode is on when the theme is ReaderTheme.DARK, and
                        // ReaderPdfCallback receives the view's load events.
                        pdfView.fromUri(fileUri)
                            .defaultPage(pos)
                            .enableSwipe(true)
                            .enableAnnotationRendering(true)
                            .nightMode(readerActivity.viewModel.readerTheme == ReaderTheme.DARK)
                            .scrollHandle(DefaultScrollHandle(readerActivity))
                            .spacing(10)
                            .setCallback(ReaderPdfCallback(readerActivity))
                            .load()

                        // These observers use the activity as lifecycle owner, so they only
                        // deliver while it is active and are removed when it is destroyed.
                        readerActivity.viewModel.pageIndex.observe(readerActivity, FunctionObserver(ReaderEventHandler(readerActivity, 6), 4))
                        readerActivity.viewModel.pageCount.observe(readerActivity, FunctionObserver(ReaderEventHandler(readerActivity, 9), 4))

                        // Launched in the activity's lifecycleScope, so these collectors are
                        // cancelled when the activity is destroyed. They run alongside this setup
                        // rather than blocking it.
                        readerActivity.lifecycleScope.launch { readerActivity.collectMarkdownStateWhenStarted() }
                        readerActivity.binding.markdownView.setCallback(ReaderActivityHolder(readerActivity))
                        readerActivity.lifecycleScope.launch { readerActivity.collectReaderUiWhenStarted() }
                        readerActivity.viewModel.readerMode.observe(readerActivity, FunctionObserver(ReaderEventHandler(readerActivity, 5), 4))

                        // 2 is Configuration.ORIENTATION_LANDSCAPE. The side panel width is the
                        // window width times the ratio for the current orientation, truncated to
                        // an Int; for example, 2000 pixels times 0.3 gives 600.
                        if (readerActivity.resources.configuration.orientation == 2) {
                            val landscapeWidth = AppUtils.getWindowSize(readerActivity).first.toDouble()
                            readerActivity.binding.sidePanel.layoutParams.width = (landscapeWidth * readerActivity.landscapePanelRatio).toInt()
                        } else {
                            val screenWidth = AppUtils.getWindowSize(readerActivity).first.toDouble()
                            readerActivity.binding.sidePanel.layoutParams.width = (screenWidth * readerActivity.portraitPanelRatio).toInt()
                        }

                        // The panel starts hidden once its width is set.
                        readerActivity.setSidePanelVisible(false)
                        val binding = readerActivity.binding
                        binding.selectionMenu.setOnItemSelectedListener(SelectionMenuListener(readerActivity, binding, 0))
                        binding.highlightMenu.setOnItemSelectedListener(SelectionMenuListener(readerActivity, binding, 1))
                        binding.readerMenu.setOnItemSelectedListener(ReaderMenuListener(readerActivity))
                        binding.closeTranslateButton.setOnClickListener(ReaderClickListener(readerActivity, 0))

                        // The behavior is stored on the activity so other handlers can reach the
                        // same instance; SheetStateCallback is registered before the state change
                        // below.
                        val bottomSheetTag = BottomSheetBehavior.from(readerActivity.binding.translateSheet)
                        readerActivity.translateBehavior = bottomSheetTag
                        val sheetCallback = SheetStateCallback(0, readerActivity)
                        bottomSheetTag.addBottomSheetCallback(sheetCallback)

                        val behavior = readerActivity.translateBehavior
                        // 5 is BottomSheetBehavior.STATE_HIDDEN, so the translate sheet starts
                        // hidden.
                        behavior.state = 5

                        val backHandler = BackCallbackHandler(readerActivity, 4)
                        // Registered with the activity as owner, so the back callback is active
                        // only while the activity is started and is removed when it is destroyed.
                        readerActivity.onBackPressedDispatcher.addCallback(readerActivity, backHandler)

                        val context = App.appContext
                        val sharedPrefs2 = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
                        // The overlay appears only while not_first_read is false or missing; this
                        // block does not write the flag.
                        val notFirstRead = sharedPrefs2?.getBoolean("not_first_read", false) ?: false
                        if (!notFirstRead) {
                            val overlayView = readerActivity.layoutInflater.inflate(R.layout.overlay_layout, null, false)
                            // The overlay is inflated without a parent and then added to
                            // readerRoot; a null inflate result throws NullPointerException with
                            // rootView as its message.
                            if (overlayView == null) {
                                throw NullPointerException("rootView")
                            }
                            val overlayFrame = overlayView as FrameLayout
                            val overlayBinding = overlayFrame
                            readerActivity.binding.readerRoot.addView(overlayFrame)
                            overlayFrame.setOnClickListener(ActionClickListener2(readerActivity, 3, overlayBinding))
                        }

                        val initViewModel = readerActivity.viewModel
                        // These loads run in the view model's scope, independent of this producer.
                        // Their results come back through the LiveData observed below, which
                        // replays its latest value to a newly added observer, so registering after
                        // the launch does not miss a result.
                        initViewModel.viewModelScope.launch { ReaderInitCoroutine(initViewModel).getSubscription() }

                        val seenViewModel = readerActivity.viewModel
                        val seenFields = LinkedHashMap<String, Any>()
                        val now = LocalDateTime.now()
                        // Takes the local wall-clock time and converts it to the same instant in
                        // UTC. It is formatted to whole seconds with a literal Z and sent as the
                        // seen field through updateBiblio.
                        seenFields["seen"] = ZonedDateTime.of(now, ZoneId.systemDefault())
                            .withZoneSameInstant(ZoneId.of("UTC"))
                            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"))
                        seenViewModel.updateBiblio(seenFields)

                        val highlightViewModel = readerActivity.viewModel
                        val biblioId = readerActivity.viewModel.biblio.id
                        val paperId = readerActivity.viewModel.userFile.id
                        // The highlight list is fetched for the biblio id together with the user
                        // file id.
                        highlightViewModel.viewModelScope.launch { HighlightListJob(highlightViewModel, biblioId, paperId).fetchHighlightList() }

                        val annotationViewModel = readerActivity.viewModel
                        val annotationMd5 = readerActivity.viewModel.userFile.md5sum
                        annotationViewModel.viewModelScope.launch { PdfLoadJob(annotationViewModel, annotationMd5).fetchPdfAnalysis() }
                        // Analysis, layout and page index are each fetched by the file's md5sum in
                        // a separate launch, so they can finish in any order.
                        readerActivity.viewModel.pdfAnalysisResult.observe(readerActivity, FunctionObserver(ReaderEventHandler(readerActivity, 10), 4))

                        val highlightLoadViewModel = readerActivity.viewModel
                        val highlightMd5 = readerActivity.viewModel.userFile.md5sum
                        highlightLoadViewModel.viewModelScope.launch { PdfLoadJob(highlightLoadViewModel, highlightMd5).fetchPdfLayout() }
                        readerActivity.viewModel.pdfLayoutResult.observe(readerActivity, FunctionObserver(ReaderEventHandler(readerActivity, 0), 4))

                        val outlineViewModel = readerActivity.viewModel
                        val outlineMd5 = readerActivity.viewModel.userFile.md5sum
                        outlineViewModel.viewModelScope.launch { PdfLoadJob(outlineViewModel, outlineMd5).fetchPageIndex() }
                        readerActivity.viewModel.highlightListState.observe(readerActivity, FunctionObserver(ReaderEventHandler(readerActivity, 1), 4))
                        readerActivity.viewModel.highlightResult.observe(readerActivity, FunctionObserver(ReaderEventHandler(readerActivity, 2), 4))
                        readerActivity.viewModel.addHighlightResult.observe(readerActivity, FunctionObserver(ReaderEventHandler(readerActivity, 3), 4))
                        readerActivity.viewModel.paperSearchResult.observe(readerActivity, FunctionObserver(ReaderEventHandler(readerActivity, 4), 4))

                        // Signals the collector that setup is done; trySend never suspends, and
                        // its result is ignored.
                        holder.trySend(true)

                        val factory = ProvidedValueFactory(0)
                        label = 1
                        // awaitClose keeps the producer suspended until the channel is closed or
                        // the collector is cancelled, then runs factory.invoke() as cleanup.
                        // Because label is already 1, the resume skips the whole setup.
                        if (callSuspend { holder.awaitClose { factory.invoke() } } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    // Cancellation or any other failure delivered on resume is rethrown here.
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            // Builds a Credential Manager request holding one Sign in with Google option made from
            // data, and shows it over the LoginActivity. Any exception from getCredential is
            // rethrown by throwOnFailure and is not handled here; only a returned response reaches
            // handleCredential.
            10 -> {
                val holder = captured as GoogleSignInHelper
                val response: Any? = when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val key = data as String
                        val option = GetSignInWithGoogleOption.Builder(key).build()
                        val options = ArrayList<CredentialOption>()
                        options.add(option)
                        val request = GetCredentialRequest(options.toList())
                        val client = holder.credentialManager as CredentialManager
                        val activity = holder.activity as LoginActivity
                        label = 1
                        val credential = callSuspend { client.getCredential(activity, request) }
                        if (credential === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        credential
                    }
                    1 -> {
                        result.throwOnFailure()
                        result.getOrNull()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Reached on both the immediate and the resumed path, with the response cast to
                // GetCredentialResponse.
                GoogleSignInHelper.handleCredential(response as GetCredentialResponse, holder.activity as LoginActivity)
            }
            // Body for one PagingData page of MainActivity's list; data is the page received as
            // the invoke receiver.
            11 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val collector = data as PagingData<Biblio>
                        val activity = captured as MainActivity
                        val adapter = activity.pagingAdapter
                        // With no adapter, the page is dropped and the body ends without
                        // suspending.
                        if (adapter != null) {
                            label = 1
                            // Because case 12 collects with collectLatest, this submission is
                            // cancelled when a newer page arrives.
                            if (callSuspend { adapter.submitData(collector) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            // Collects the Flow into MainActivity's adapter. Each emission invokes the case-11
            // template, and invoke builds a new copy with the page as data, so the template's own
            // label never advances.
            12 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val pages = data as Flow<Any?>
                        val activityRef = captured as MainActivity
                        // A null completion is enough because this instance is only a template;
                        // create gives each copy the continuation that collectLatest passes to
                        // invoke.
                        val pageCollector = SwitchCoroutine(11, activityRef, null)
                        label = 1
                        if (callSuspend { pages.collectLatest(pageCollector as suspend (Any?) -> Unit) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            // Same as case 11 but for BiblioListFragment, submitting every page to bibliosAdapter
            // without a null check.
            13 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val collector = data as PagingData<Biblio>
                        val fragment = captured as BiblioListFragment
                        val adapter = fragment.bibliosAdapter
                        label = 1
                        if (callSuspend { adapter.submitData(collector) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            // Same pattern as case 12, feeding the fragment's Flow to case-13 copies.
            14 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val pages = data as Flow<Any?>
                        val fragment = captured as BiblioListFragment
                        val pageCollector = SwitchCoroutine(13, fragment, null)
                        label = 1
                        if (callSuspend { pages.collectLatest(pageCollector as suspend (Any?) -> Unit) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            // Deletes the biblios whose ids are in captured and maps the HTTP status to a message.
            // 200 posts success, 403 posts no_permission, and any other status, such as 404 or
            // 500, posts deleteBiblios_failed. A thrown failure also posts deleteBiblios_failed.
            15 -> {
                val holder = data as MarkdownViewModel
                val outcome: Result<Any?> = when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val ids = captured as ArrayList<Int>
                        val req = DeleteBibliosRequest(ids)
                        label = 1
                        val res = callSuspend { holder.repository.deleteBiblios(req) }
                        if (res === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        res as Result<Any?>
                    }
                    1 -> {
                        result.throwOnFailure()
                        result.getOrNull() as Result<Any?>
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // A successful Result only means a Retrofit response arrived; its status code
                // decides which message is posted.
                if (outcome.isSuccess) {
                    val response = outcome.getOrNull() as Response<*>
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
            // Same flow as case 2, but the language change is posted to MarkdownViewModel's
            // settingsResult.
            16 -> {
                val language = data as Language
                val holder = captured as MarkdownViewModel
                val settingsResult = holder.settingsResult
                val outcome: Result<Any?> = when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val settings = UserSettings(language.code, language.google_code, null)
                        label = 1
                        val res = callSuspend { holder.repository.updateUserSettings(settings) }
                        if (res === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        res as Result<Any?>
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
            // Sends a CHANGE_CONFIG command carrying the lowercase font size name, then saves the
            // unchanged name under markdown_font_size. The save runs only after emit returns or
            // resumes, so an emit failure skips it.
            24 -> {
                val fontSize = captured as MarkdownFontSize
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val readerViewModel = data as PdfReaderViewModel
                        val bridge = readerViewModel.markdownChannelView
                        val command = MarkdownJsCommand(MarkdownJsBridge.CHANGE_CONFIG, mapOf("fontSize" to fontSize.name.lowercase(Locale.ROOT)))
                        label = 1
                        if (callSuspend { bridge.emit(command) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val name = fontSize.name
                if (name.length > 0) {
                    val prefs = App.appContext
                    val sp = prefs.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(prefs), Context.MODE_PRIVATE)
                    val editor = sp?.edit()
                    editor?.putString("markdown_font_size", name)
                    // commit writes the value synchronously, before this body returns Unit.
                    editor?.commit()
                }
                Unit
            }
            // Searches papers by the title held in the shared Ref and posts the results paired
            // with that title.
            25 -> {
                val ref = captured as Ref.ObjectRef<String>
                val readerViewModel = data as PdfReaderViewModel
                val paperLiveData = readerViewModel.paperSearchResult
                val outcome: Result<Any?> = when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val api = readerViewModel.apiService
                        val title = ref.element
                        label = 1
                        val res = callSuspend { api.searchPapersByTitle(title, 1, 20) }
                        if (res === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        res as Result<Any?>
                    }
                    1 -> {
                        result.throwOnFailure()
                        result.getOrNull() as Result<Any?>
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (outcome.isSuccess) {
                    val body = outcome.getOrNull() as PaginatedNonIdPaperList
                    // ref.element is read again after the call, so the posted title is whatever
                    // the shared Ref holds at completion, paired with the response's results.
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
            // Emits a RENDER_HIGHLIGHTS command carrying the highlight list from data to the
            // markdown bridge. The emit can suspend, and nothing is posted afterwards.
            26 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val bridge = (captured as PdfReaderViewModel).markdownChannelView
                        val cmd = MarkdownJsCommand(MarkdownJsBridge.RENDER_HIGHLIGHTS, data as List<*>)
                        label = 1
                        if (callSuspend { bridge.emit(cmd) } === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            // Sends the field map in captured to updateBiblio for the view model's current biblio
            // and posts the Biblio that comes back.
            27 -> {
                val readerViewModel = data as PdfReaderViewModel
                val liveData = readerViewModel.biblioUpdateResult
                val outcome: Result<Any?> = when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val repo = readerViewModel.apiService
                        // The biblio id is read when the call starts, before any suspension.
                        val id = readerViewModel.biblio.id
                        val edits = captured as LinkedHashMap<String, Any>
                        label = 1
                        val res = callSuspend { repo.updateBiblio(id, edits) }
                        if (res === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        res as Result<Any?>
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
            else -> {
                // Default body for any caseId not listed. It sends a request with a single
                // PurchasedGood made from the product string in data and 1. Unlike the other
                // cases, a failure posts FailureResult carrying the throwable itself rather than a
                // string resource.
                val purchaseHolder = captured as StateViewModel
                val outcome: Result<Any?> = when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val product = data as String
                        val goods = listOf(PurchasedGood(product, 1))
                        val req = PurchaseGoodsRequest(goods)
                        val purchaseApi = purchaseHolder.purchaseApi
                        label = 1
                        val res = callSuspend { purchaseApi.purchaseGoods(req) }
                        if (res === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        res as Result<Any?>
                    }
                    1 -> {
                        result.throwOnFailure()
                        result.getOrNull() as Result<Any?>
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (outcome.isSuccess) {
                    val response = outcome.getOrNull() as PurchaseGoodsResponse
                    // The PurchaseGoodsResponse is posted exactly as returned.
                    purchaseHolder.purchaseResult.value = Success(response)
                }
                val error = outcome.exceptionOrNull()
                if (error != null) {
                    Log.e("PaperApp", "purchaseGoods:$error")
                    purchaseHolder.purchaseResult.value = FailureResult(error)
                }
                Unit
            }
        }
    }

    // Starts a suspending call with this state machine as its continuation;
    // returns COROUTINE_SUSPENDED when the call suspends, otherwise its result.
    private fun callSuspend(block: suspend () -> Any?): Any? = block.startCoroutineUninterceptedOrReturn(this)
}
