package app.ocr.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.SwitchCoroutine
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.result.Result
import app.result.Success
import app.subscription.SubscriptionHolder
import app.tasks.SuspendTask
import app.util.AppUtils
import com.wellero.android.App
import com.wellero.android.model.Biblio
import com.wellero.android.model.Language
import com.wellero.android.model.PdfState
import com.wellero.android.model.Project
import com.wellero.android.model.UsageRequest
import com.wellero.android.model.UserFile
import io.sentry.hints.ApiRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import paging.BiblioPagingSource

// Page size of the paper list (BiblioPagingSource asks the server for pages of 10).
const val PAGE_SIZE = 10

class MarkdownViewModel : ViewModel() {

    // name of the selected project
    var fileName: String? = null
    // id of the selected tag (the user's tag_id), null for all papers of the project
    var projectId: Int? = null

    // the runCatching API wrappers (AppStartupLoader, RemoteRequestTask, PdfDownloader,
    // SuspendTask kind 3 and SwitchCoroutine 15/16 go through it)
    val repository = ApiRepository(3)

    // pages of the selected project or tag, collected by BiblioListFragment
    val paperItems = MutableLiveData<Flow<PagingData<Biblio>>?>()

    // result of deleting papers (SwitchCoroutine 15), shown by BiblioEventHandler kind 3
    val deleteResult = MutableLiveData<Result>()

    // download of a paper of the list: (done, file), read by BiblioEventHandler kind 1
    val downloadState = MutableLiveData<Pair<Boolean, UserFile?>>()

    // the user load (MainResultHandler kind 0)
    val statusEvent = MutableLiveData<Result>()

    // tag tree of the selected project, shown by TagListFragment
    val tagTreeLiveData = MutableLiveData<Result>()

    // the maintenance window (MainResultHandler kind 1)
    val messageEvent = MutableLiveData<Result>()

    // subscription flow (MainResultHandler kind 4)
    val subscriptionState = MutableLiveData<Flow<*>>()

    // result of creating a project (SuspendTask kind 3), shown by ProjectListFragment
    val events = MutableLiveData<Result>()

    // result of changing the translation language (SwitchCoroutine 16)
    val settingsResult = MutableLiveData<Result>()

    // download of a search result: (done, file) (MainResultHandler kind 5)
    val documentScope = MutableLiveData<Pair<Boolean, UserFile?>>()

    // the update JSON (MainResultHandler's update prompt)
    val previewState = MutableLiveData<Result>()

    // the user's projects
    val projects = MutableLiveData<List<Project>>()

    // the selected project's id (MainResultHandler kind 2)
    val projectIdLiveData = MutableLiveData<Int?>()

    // result of each project list load, telling ProjectListFragment to redraw
    val projectsChanged = MutableLiveData<Result>()

    // true asks for the projects drawer (MainResultHandler kind 3)
    val ocrLoadingState = MutableLiveData<Boolean>()

    // true once the project list has loaded
    val projectLoadComplete = MutableLiveData<Boolean>()

    // a finished delete ends the list's delete mode
    val restoreSuccess = deleteResult.map { it is Success<*> }

    // a paper that has no file to open
    val fileLoadFail = MutableLiveData<Biblio?>()

    /** 下载协程内可通过它取到当前正在下载的文件 */
    val downloadingFile = ThreadLocal<UserFile>()

    // ── 公开 Action ──────────────────────────────────────────────────────────

    // Loads the user, the user's settings and the update JSON; each result goes to its LiveData.
    fun refresh() {
        maintenanceAsked = false
        viewModelScope.launch {
            val loader = AppStartupLoader(this@MarkdownViewModel)
            loader.getUser()
            // the VIP subscription, into the one holder that the VIP gates read
            repository.getSubscription().onSuccess { SubscriptionHolder.subscription = it }
            loader.getUserSettings()
            loader.getUpdateInfo()
        }
    }

    // Called when the server answers 502/503: the maintenance JSON decides between the
    // maintenance screen and login. The user and the settings requests of one refresh both fail
    // then, and the maintenance screen must open once.
    private var maintenanceAsked = false

    fun syncOcrTasks() {
        if (maintenanceAsked) return
        maintenanceAsked = true
        viewModelScope.launch { AppStartupLoader(this@MarkdownViewModel).getMaintenanceInfo() }
    }

    // Loads the projects; with none selected, ocrLoadingState asks for the projects drawer.
    suspend fun showProjectListIfNeeded() {
        AppStartupLoader(this).getProjectList()
    }

    /** 下载文件：在 IO 调度器上执行，并把当前文件放入 [downloadingFile] */
    fun downloadFile(
        downloadFileResult: MutableLiveData<Pair<Boolean, UserFile?>>,
        file: UserFile,
        savePath: String?,
        saveName: String?,
    ) {
        // md5sum and file_url are read here on the caller's thread, so the download works with the
        // values the file held when this was called.
        val md5sum = file.md5sum
        val fileUrl = file.file_url
        // asContextElement sets downloadingFile on whichever IO thread runs this coroutine and
        // restores the old value when it suspends, so get() returns file only inside this
        // download.
        viewModelScope.launch(Dispatchers.IO + downloadingFile.asContextElement(file)) {
            PdfDownloader(md5sum, this@MarkdownViewModel, fileUrl, file, savePath ?: "", saveName ?: "", downloadFileResult).downloadPdf()
        }
    }

    fun refreshPreview() {
        // Reloads the projects (their paper counts change with deletes and uploads).
        viewModelScope.launch { showProjectListIfNeeded() }
    }

    /** 加载标签树 */
    fun loadTagTree(projectId: Int) {
        viewModelScope.launch { RemoteRequestTask(projectId, this@MarkdownViewModel).getTagTree() }
    }

    /** 构建分页数据流并缓存在 viewModelScope 中 */
    fun observeOcrTask(pid: Int, projectOwnerId: Int?) {
        projectId = projectOwnerId
        // Each call replaces the previous flow with a new Pager. cachedIn keeps loaded pages for
        // later collectors until viewModelScope is cancelled.
        paperItems.value = Pager(PagingConfig(pageSize = PAGE_SIZE)) {
            BiblioPagingSource(pid, projectOwnerId)
        }.flow.cachedIn(viewModelScope)
    }

    // Pull to refresh and returns from the reader: the pages of the same project and tag again.
    fun refreshBiblios() {
        projectIdLiveData.value?.let { observeOcrTask(it, projectId) }
    }

    // Opens a paper's main PDF: downloaded first when it is not on the device; downloadState tells
    // the list when it can open the reader. Returns the file, which the list keeps as current.
    fun openBiblio(biblio: Biblio): UserFile? = fetchMainPdf(biblio, downloadState)

    // Brings a paper's PDF onto the device without opening it: its state goes to no screen.
    fun cachePaper(biblio: Biblio) {
        fetchMainPdf(biblio, MutableLiveData())
    }

    private fun fetchMainPdf(biblio: Biblio, state: MutableLiveData<Pair<Boolean, UserFile?>>): UserFile? {
        val file = biblio.files.firstOrNull { it.id == biblio.main_pdf_id } ?: biblio.files.firstOrNull()
        if (file == null) {
            fileLoadFail.value = biblio
            return null
        }
        val context = App.appContext
        val pdfDir = AppUtils.getUserFilesPath(context, "pdf") ?: return null
        if (AppUtils.fileExists("$pdfDir/${file.md5sum}.pdf")) {
            // posted, so the list has stored the returned file before it reads this
            state.postValue(Pair(true, file))
        } else {
            downloadFile(state, file, context.externalCacheDir?.absolutePath, pdfDir)
        }
        return file
    }

    // The list's add button: the projects drawer holds the upload.
    fun openPaper(show: Boolean) {
        ocrLoadingState.value = show
    }

    fun delBiblios(ids: List<Int>) {
        viewModelScope.launch(block = SwitchCoroutine(this, ArrayList(ids), null, 15) as suspend CoroutineScope.() -> Unit)
    }

    fun setActiveLanguage(language: Language) {
        viewModelScope.launch(block = SwitchCoroutine(language, this, null, 16) as suspend CoroutineScope.() -> Unit)
    }

    fun createProject(name: String) {
        viewModelScope.launch { SuspendTask(name, this@MarkdownViewModel, 3).invoke(null) }
    }

    // A drawer row picks a project: MainResultHandler kind 2 stores it and loads its papers and
    // tags.
    fun selectProject(position: Int) {
        val project = projects.value?.getOrNull(position) ?: return
        fileName = project.name
        projectId = null
        projectIdLiveData.value = project.id
    }

    // The page the reader closed on, kept on the server for the next opening.
    fun uploadProgress(md5sum: String, pageIndex: Int) {
        viewModelScope.launch { repository.updatePdfState(md5sum, PdfState(md5sum, pageIndex)) }
    }

    // What the reader used of a metered resource (translation characters ...).
    fun uploadUsage(resource: String, amount: Long) {
        viewModelScope.launch { repository.increaseUsage(resource, UsageRequest(amount)) }
    }
}
