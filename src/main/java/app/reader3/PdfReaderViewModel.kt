/*
 * Keeps the reader screen's state for one biblio and its local file: page, selection, highlights,
 * tags, load results and a markdown (OCR) view of the document. Most actions launch a coroutine
 * object in viewModelScope that is given this view model, and results come back through the
 * LiveData and StateFlow fields the screen observes. Construction starts ReaderInitCoroutine.
 * Markdown is read from a cached JSON file chosen by subscription level, with an OCR task as the
 * fallback. toMarkdownHighlights maps PDF highlights onto text ranges of the markdown pages held
 * in pageStore. Tag search waits for a pause in typing before it queries.
 */
package app.reader3

import android.graphics.Color
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SwitchCoroutine
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import repository.ApiHelper
import app.markdown.MarkdownTextMapper
import app.markdown.TextFinder
import app.ocr.task.OcrTaskCoroutine
import app.ocr.task.OcrTaskRepository
import app.resource.TaggedHolder
import app.util.AppUtils
import com.github.barteksc.pdfviewer.model.PDFSelection
import com.google.gson.Gson
import com.wellero.android.R
import app.result.Result
import com.wellero.android.model.Biblio
import com.wellero.android.model.Figure
import com.wellero.android.model.GetTagListRequest
import com.wellero.android.model.Highlight
import com.wellero.android.model.MarkdownData
import com.wellero.android.model.MarkdownFontSize
import com.wellero.android.model.MarkdownHighlight
import com.wellero.android.model.MarkdownInitState
import com.wellero.android.model.MarkdownPage
import com.wellero.android.model.MarkdownTextRange
import com.wellero.android.model.PdfAnalysisFigure
import com.wellero.android.model.PdfState
import com.wellero.android.model.ReaderMode
import com.wellero.android.model.ReaderTheme
import com.wellero.android.model.Rect
import com.wellero.android.model.Reference
import com.wellero.android.model.TagType
import com.wellero.android.model.TextSelections
import com.wellero.android.model.UserFile
import com.wellero.android.model.UserTag
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import com.wellero.android.model.MarkdownJsCommand
import app.subscription.SubscriptionHolder
import app.result.Error
import app.result.Success
import app.result.TagIdle
import java.io.File
import java.lang.ref.WeakReference

class PdfReaderViewModel(
    biblio: Biblio,
    userFile: UserFile,
    pdfDir: String,
    markdownDir: String) : ViewModel() {

    var pageOffsets: IntArray? = null
    var hasPendingHighlights = false

    var biblio: Biblio = biblio      //书目
    val userFile: UserFile = userFile  //本地文件
    
    // 模式
    val readerMode = MutableLiveData(ReaderMode.PDF)
    /**
     * There is one display mode value per reader mode, and updateDisplayMode publishes the one
     * matching readerMode.
     */
    var pdfModeValue = 0
    var markdownModeValue = 0

    var readerTheme = ReaderTheme.LIGHT

    var startTime = 0L
    var endTime = 0L


    // PDF全路径
    val pdfFilePath: String = "$pdfDir/${userFile.md5sum}.pdf"   

    // 标注
    var isInitialized = false
    /**
     * onCleared empties this list in place.
     */
    val highlightListState = MutableLiveData<MutableList<Highlight>>()
    val pendingHighlights = ArrayList<Highlight>()
    val highlightTexts = ArrayList<String>()

    /**
     * onCleared empties this list as well.
     */
    val markdownPages: MutableList<MarkdownPage> = mutableListOf()

    /**
     * The API client for saved pages, tag lists and tag creation; loadMarkdown also hands it to
     * OcrTaskRepository.
     */
    val apiService = ApiHelper(15); 
    // The saved page and the usage counter go through the NET repository (UploadSuspendLambda 2,
    // ProgressSuspendLambda 1).
    val repository = io.sentry.hints.ApiRepository(3)

    val highlightsState = MutableLiveData<ArrayList<Highlight>>()

    // 页码：当前页（0 起）与总页数
    val pageIndex = MutableLiveData<Int>()
    val pageCount = MutableLiveData<Int>()
    /**
     * Holds a string resource id, e.g. R.string.get_paper_failed when searchReference finds
     * neither a title nor raw text.
     */
    val messageState = MutableLiveData<Int>()

    // 选中的文字（PDF 选区或文本块）
    val selection = MutableLiveData<PDFSelection?>()
    val selectedText = MutableLiveData<String?>()
    val translationText = MutableLiveData<String?>()
    val selectionState = MutableLiveData<PDFSelection>()

    // Results of the reader's loads (PdfLoadJob, HighlightListJob, BiblioShareAndPageJob): Success
    // or Error, observed by ReaderEventHandler and the panels.
    val pdfLayoutResult = MutableLiveData<Result>()
    val pdfAnalysisResult = MutableLiveData<Result>()
    val highlightResult = MutableLiveData<Result>()
    val paperResult = MutableLiveData<Result>()
    val paperSearchResult = MutableLiveData<Result>()
    val biblioShareResult = MutableLiveData<Result>()
    val biblioUpdateResult = MutableLiveData<Result>()

    // From the layout: figures with their images; from the analysis: references and figure boxes
    val figures = ArrayList<Figure>()
    val references = ArrayList<Reference>()
    val analysisFigures = ArrayList<PdfAnalysisFigure>()
    var isPaymentRequired = false
    // Set while a reference is looked up from the references tab, so its paper detail offers back
    var needBack = false
    // The search engines of the user's settings (ReaderInitCoroutine 2), for the paper detail links
    val searchEnginesState = MutableLiveData<Result>()

    // Text blocks a non-VIP user may open: set by the reader's init from the usage numbers
    var payLimit: Int? = null
    var pdfToTextUsage = 0

    /**
     * The tag search text, exposed three times as textStateView, tagQuery and stateFlow, all the
     * same flow.
     */
    private val _textState = MutableStateFlow("")
    val textStateView: StateFlow<String> = _textState

    /**
     * Starts as TagIdle, becomes LoadingState after the debounce in onStateChanged, then Success
     * or Error from fetchTagList.
     */
    private val _tagResult = MutableStateFlow<Result>(TagIdle)
    val tagResultView: StateFlow<Result> = _tagResult

    val pageState = MutableLiveData(0)   
    /**
     * Written only by updateDisplayMode among the shown methods.
     */
    val displayModeState = MutableLiveData(0) 
    /**
     * The holder gets a WeakReference, so it does not keep this view model reachable. Its extra is
     * read as the list of markdown pages by toMarkdownHighlights and markdownPageCount.
     */
    val pageStore = TaggedHolder(WeakReference(this))
    


    // Markdown处理后JSON存放目录：<markdownDir>/<文件 id>
    val markdownDirPath = "$markdownDir/${userFile.id}"

    /**
     * loadMarkdown resets this to None on each call and sets LoadSuccess when the cached JSON
     * parses.
     */
    private val _markdownInitState = MutableStateFlow<MarkdownInitState>(MarkdownInitState.None)
    val markdownInitStateView: StateFlow<MarkdownInitState> = _markdownInitState

    // 无缓存：发送方会挂起，直到订阅方收到
    private val _markdownChannel = MutableSharedFlow<MarkdownJsCommand>(0, 0, BufferOverflow.SUSPEND)
    /**
     * Exposed as the mutable flow itself, so outside code can emit too. With a replay of zero, a
     * collector that subscribes later never sees earlier commands.
     */
    val markdownChannelView = _markdownChannel

    /**
     * The wait in onStateChanged; null means no wait at all.
     */
    var debounceMillis: Long? = 200L // 默认 200ms

    init {        
        // Runs in viewModelScope, so it is cancelled together with every other job here when the
        // view model is cleared.
        viewModelScope.launch(block = ReaderInitCoroutine(this, null, 0))
    }

    // No saved page on the server yet: one is created at the current page.
    suspend fun onPdfStateNotFound() {
        // When no page is known yet, the state is created at page 0.
        apiService.createPdfStates(PdfState(userFile.md5sum, pageIndex.value ?: 0))
    }

    // PATCH of the biblio's fields, e.g. {"seen": ...}, rating, note or translated title
    // (SwitchCoroutine case 27, as setTranslationMap)
    fun updateBiblio(fields: LinkedHashMap<String, Any>) = setTranslationMap(fields)

    /**
     * highlightListState is cleared in place, and nothing happens to it if it holds no list.
     */
    override fun onCleared() {
        highlightListState.value?.clear()
        pendingHighlights.clear()
        markdownPages.clear()
    }
    
     // 添加标注
    fun addHighlight(pdfSelection: PDFSelection?, color: Int) {
        // A null selection is ignored, so nothing is sent.
        if (pdfSelection==null) return

        // The selection page is 0-based and the highlight page 1-based, so page 0 is stored as 1.
        // The color drops alpha and becomes lowercase hex, e.g. 0xFFFF8800 gives "#ff8800". The
        // text is sanitized.
        val highlight = Highlight(
            0, userFile.id, 1, pdfSelection.page+1, 
            String.format("#%02x%02x%02x", 
                Color.red(color), Color.green(color), Color.blue(color)),
            null, null,       
            "",
            ArrayList(pdfSelection.textSelections
                .map { ts -> 
                    val deviceRect = ts.deviceRect
                    // Each device rect is stored in the order top, left, width, height.
                    TextSelections(Rect(deviceRect.top.toDouble(), deviceRect.left.toDouble(), 
                    deviceRect.width().toDouble(), deviceRect.height().toDouble()),
                    pdfSelection.page + 1, pdfSelection.text) 
                }),
            AppUtils.sanitizeText(pdfSelection.text),
            null, null, null, null,
            userFile, null
        )
        
        // This is the same coroutine class deleteHighlight launches, with a different last
        // argument.
        viewModelScope.launch(block = HighlightCoroutine(this, highlight, null, 0))
    }

    fun updateTag(type: TagType, tag: UserTag, position: Int) {
         // Both highlight tag types share the API type "highlight". The when has no else, so a new
         // TagType won't compile until it is mapped here.
         val typeValue = when (type) {
            TagType.Biblio -> "biblio"
            TagType.HighlightList, TagType.EditHighlight -> "highlight"
        }

        viewModelScope.launch(block = TagCoroutine(tag, position, typeValue, this, type, null, 0))
    }

    fun setFontSize(size: MarkdownFontSize) {
        viewModelScope.launch(block = SwitchCoroutine(this, size, null, 24) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
        
    }

    fun updateDisplayMode() {
        val mode = readerMode.value

        // A null readerMode returns and leaves displayModeState untouched.
        val value = when (mode) {
            ReaderMode.MARKDOWN -> markdownModeValue
            ReaderMode.PDF -> pdfModeValue
            null -> {
                return
            }
        }

        displayModeState.value = value
    }

    // 从缓存中，获取Markdown
    fun loadMarkdown() {
        // Reset first, so collectors see None before any new LoadSuccess.
        _markdownInitState.value = MarkdownInitState.None

        // 确保缓存目录存在
        val markdownPath = markdownDirPath 
        // Creates the per-file cache directory when it is missing.
        if (!AppUtils.isDirectoryPath(markdownPath)) {
            AppUtils.createDirectories(markdownPath)
        }

        // 读取本地 ocr 结果并解析
        val path = getMarkdownPath()
        if (AppUtils.fileExists(path)) {
            // A read failure gives null, which skips parsing and goes to the OCR fallback.
            val jsonStr = try { File(path).readText() } catch (e:Exception) { null}

            if (jsonStr != null) {
                try {
                    // A file that Gson parses to null makes !! throw, and it is then handled as a
                    // corrupt file below.
                    val markdownData = Gson().fromJson(jsonStr, MarkdownData::class.java)!!
                    val state = MarkdownInitState.LoadSuccess(markdownData, path)
                    _markdownInitState.value = state

                    viewModelScope.launch(block = app.tasks.SuspendTask(this, path, markdownData, null, 12))

                    // Returning here is the only way to skip the OCR task: the file must exist, be
                    // readable and parse.
                    return
                } catch (e:Throwable) { 
                    Log.e("IxriDex", "MarkdownDownloadService Gson parse error: ${e.message}")

                    // 文件损坏，删除！
                    var message = ""
                    val file = File(path)
                    if (file.exists()) {
                        message = if (file.delete()) { "文件删除成功: $path" } else { "文件删除失败: $path" }
                    } else {
                        message = "文件不存在: $path"
                    }
                }
            }
        }

        // Reached when the markdown file is missing, unreadable or corrupt.
        val task = OcrTaskRepository(apiService, viewModelScope)
        viewModelScope.launch(block = app.tasks.SuspendTask(task, this, path, null, 13))
    }

    // 路径 Path
    fun getMarkdownPath(): String {
        // A null subscription counts as non-VIP and gets the preview file.
        return if (SubscriptionHolder.subscription?.isVip() == true) {
                    "${markdownDirPath}/markdown-1.0.0.json"               
                } else {
                    "${markdownDirPath}/markdown-preview-1.0.0.json"
                } 
    }

    // 按标题或原始引用文本查找论文
    fun searchReference(reference: Reference) {
        // The query goes in a Ref.ObjectRef so the launched coroutine shares the same holder. The
        // title is preferred over raw_reference.
        val query = Ref.ObjectRef<String?>()
        if (!reference.title.isNullOrEmpty()) {
            query.element = reference.title
        } else if (!reference.raw_reference.isNullOrEmpty()) {
            query.element = reference.raw_reference
        }

        if (!query.element.isNullOrEmpty()) {
            viewModelScope.launch(block = SwitchCoroutine(this, query, null, 25) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
            return
        }
        messageState.value = R.string.get_paper_failed
    }

    fun isPreviewMarkdownExist(): Boolean {
        // Always checks the preview file, whatever the subscription level, unlike getMarkdownPath.
        val path = "${markdownDirPath}/markdown-preview-1.0.0.json"
        var exists = false
        if (path.isNotEmpty()) {
            try {
                exists = File(path).exists()
            } catch (e: Exception) {
                Log.e("IxriDex", "isFileExist:$e")
            }
        }
        return exists
    }

    /**
     * For each PDF highlight, the matching markdown page's text is found and its position is
     * turned into markdown ranges. The resulting dictionaries are then sent in one launch.
     */
    fun toMarkdownHighlights(color: Int, pdfHighlights: List<Highlight>) {

        // 忽略’透明度‘
        val colorStr = String.format("#%02x%02x%02x", 
                        Color.red(color), Color.green(color), Color.blue(color))
        // Stays empty when there are no highlights or none can be mapped, and is still passed to
        // the launch below.
        var array: List<Any?> = emptyList()
        if (!pdfHighlights.isEmpty()) {
            val markdownHighlights: ArrayList<MarkdownHighlight>? = if (pdfHighlights.isEmpty()) {
                null
            } else {
                val highlights = ArrayList<MarkdownHighlight>()
                // Caches the word split of the last page only, so highlights that alternate
                // between pages split a page again each time.
                var page = 0
                var map: ArrayList<String>? = null
                for (highlight in pdfHighlights) {
                    // Highlight pages are 1-based and markdown page indexes 0-based, so page 3
                    // looks up index 2.
                    val pageIndex = highlight.page - 1
                    // A highlight is skipped when its page is not in pageStore or that page has no
                    // markdown.
                    val mapper = (pageStore.extra as ArrayList<MarkdownPage>?)?.firstOrNull { it.index == pageIndex }
                        ?.let {
                            val md=it.markdown
                            if (md==null)
                                return@let null
                            MarkdownTextMapper(pageIndex, md)
                        } ?: continue

                    // Normalizes PDF line breaks, e.g. "exam-\nple" becomes "exam ple", and a
                    // zero-width joiner becomes two spaces.
                    val selectedText = highlight.text
                        .replace("-\n", " ")
                        .replace("\n-", " ")
                        .replace("\n", " ")
                        .replace("\u200d", "  ")

                    // 同一页只拆分一次
                    if (map == null || page != highlight.page - 1) {
                        map = TextFinder.words(mapper.text.toString())
                        page = highlight.page - 1
                    }

                    // 先精确匹配，失败再模糊匹配
                    val markdownText = mapper.text.toString()
                    // The exact match is tried first, then the fuzzy one that uses the page's word
                    // split. A highlight found by neither is skipped.
                    val found = TextFinder.exact(markdownText, selectedText)
                        ?: TextFinder.fuzzy(markdownText, selectedText, map)
                        ?: continue
                    val startIndex = found.first
                    val endIndex = found.last

                    var ranges: MutableList<MarkdownTextRange>? = null
                    // A match whose first index equals its last yields no ranges, so that
                    // highlight is dropped.
                    if (startIndex < endIndex) {
                        var lastPdfIndex: Int? = null
                        var start: Int? = null
                        var end: Int? = null

                        // Consecutive markdown indexes with the same pdfIndex form one run, from
                        // its first to its last originalLength. A change of pdfIndex closes the
                        // run through toMarkdownRange, e.g. pdfIndex values 3,3,3,5,5 give two
                        // runs.
                        for (markdownIndex in startIndex..endIndex) {
                            val (pdfIndex, originalLength) = mapper.offsets[markdownIndex]

                            if (lastPdfIndex == null) {
                                lastPdfIndex = pdfIndex
                                start = originalLength
                                end = originalLength
                            } else if (pdfIndex == lastPdfIndex) {
                                // 同一段，继续累积
                                end = originalLength
                            } else {
                                val range = mapper.toMarkdownRange(start, end, lastPdfIndex)
                                if (range != null) {
                                    if (ranges == null) {
                                        ranges = ArrayList()
                                    }
                                    ranges.add(range)
                                }
                                // 初始化下一段
                                lastPdfIndex = pdfIndex
                                start = originalLength
                                end = originalLength
                            }
                        }

                        // Closes the last run, which the loop itself never closes.
                        val range = mapper.toMarkdownRange(start, end, lastPdfIndex)
                        if (range != null) {
                            if (ranges == null) {
                                ranges = ArrayList()
                            }
                            ranges.add(range)
                        }
                    }

                    // A highlight is only added when at least one range was built. Its own color
                    // wins over colorStr.
                    if (ranges != null) {
                        highlights.add(
                            MarkdownHighlight(
                                id = highlight.id,
                                page = highlight.page - 1,
                                color = highlight.color ?: colorStr,
                                ranges = ranges
                            )
                        )
                    }
                }
                highlights
            }

            if (markdownHighlights != null) {
                // Turns each highlight into a dictionary for the command sent to the markdown
                // view.
                array = markdownHighlights.map { it.toDict() }
            }
        }

        viewModelScope.launch(block = SwitchCoroutine(this, array, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
    }

    fun setTranslationMap(map: LinkedHashMap<String, *>) {
        // updateBiblio sends its biblio fields through this same launch.
        viewModelScope.launch(block = SwitchCoroutine(this, map, null, 27) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
        
    }

    private suspend fun fetchTagList(type: String) {
        val getReq = GetTagListRequest(null, type)
        // fetchTagList passes its text as the second argument of GetTagListRequest.
        val res = apiService.fetchTagList(getReq)
        res.onSuccess {tagList ->
            _tagResult.value = Success(tagList)
        }

        res.onFailure {
            Log.e("IxriDex", "getTagList:$it")
            // On failure the result holds a string resource id rather than the error.
            _tagResult.value = Error(R.string.getTagList_failed)
        }

    }

    private fun launchRequest(pageNum: Int, text: String, imageLangId: String) {
        viewModelScope.launch { OcrTaskCoroutine(text, imageLangId, this@PdfReaderViewModel, pageNum).run() }
    }

    // ---- highlights and tags ----
    // Results of the highlight and tag jobs, for the reader screen and the sheets that watch them.
    val addHighlightResult = androidx.lifecycle.MutableLiveData<app.result.Result>()
    val deleteHighlightResult = androidx.lifecycle.MutableLiveData<app.result.Result>()
    val addTagResult = androidx.lifecycle.MutableLiveData<app.result.Result>()
    val removeTagResult = androidx.lifecycle.MutableLiveData<app.result.Result>()
    /**
     * Set only by createTag among the shown methods.
     */
    val createTagResult = androidx.lifecycle.MutableLiveData<app.result.Result>()
    // The project's tag tree, offered as parents of a new tag.
    val tagTree = androidx.lifecycle.MutableLiveData<app.result.Result>()

    // The tag sheet's search text and its result; ReaderInitCoroutine 0 runs the search.
    val tagQuery get() = _textState
    /**
     * Same flow as tagResultView, under another name.
     */
    val tagSearchResult get() = _tagResult
    val stateFlow get() = _textState

    // collectLatest cancels this wait when newer text comes, so only a pause in typing searches.
    suspend fun onStateChanged(text: String) {
        // With the default 200 ms, text typed at 0 ms and again at 150 ms leaves only the second
        // search running.
        kotlinx.coroutines.delay(debounceMillis ?: 0L)
        // Loading is shown only after the wait completes, so text that is still being typed never
        // shows a spinner.
        _tagResult.value = app.result.LoadingState
        fetchTagList(text)
    }

    // PATCH v1/userlibrary/highlights/{id}/; a null notes or color is left out and kept.
    fun updateHighlight(id: Int, notes: String?, color: String?) {
        viewModelScope.launch { app.ocr.task.OcrTaskCoroutine(notes, color, this@PdfReaderViewModel, id).run() }
    }

    fun deleteHighlight(highlight: Highlight) {
        // Same coroutine class as addHighlight, with a different last argument.
        viewModelScope.launch(block = HighlightCoroutine(this, highlight, null, 1))
    }

    // POST v1/userlibrary/tags/, from CreateTagDialog; the sheet then tags its item with it.
    fun createTag(parentId: Int?, name: String, color: String) {
        viewModelScope.launch {
            // A null parentId creates a top-level tag.
            apiService.addTag(com.wellero.android.model.AddTagRequest(parentId, name, color))
                .onSuccess { createTagResult.value = app.result.Success(it) }
                .onFailure {
                    Log.e("IxriDex", "createTag:$it")
                    // The error holds a string resource id, not the exception.
                    createTagResult.value = app.result.Error(R.string.createTag_failed)
                }
        }
    }

    // ---- translation and markdown ----
    // The markdown flow's collectors (MarkdownStateCollector, MarkdownFlowCollector) set the state.
    val markdownInitState: MutableStateFlow<MarkdownInitState>
        get() = _markdownInitState

    // The markdown of the current subscription level is in the cache, so no OCR task runs.
    fun isMarkdownCached(): Boolean = AppUtils.fileExists(getMarkdownPath())

    // The markdown pages InitMarkdown keeps in the page store; page jumps in the markdown view stay
    // within them.
    val markdownPageCount get() = (pageStore.extra as List<*>?)?.size ?: 0

    // Without VIP only the preview markdown is read (getMarkdownPath), and its toolbar is shown.
    fun isMarkdownToolbarVisible(): Boolean = SubscriptionHolder.subscription?.isVip() != true
}
