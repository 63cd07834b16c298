package app.ocr.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.wellero.android.model.UserFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.launch
import state.ObservableState

class MarkdownViewModel : ViewModel() {

    var fileName: String? = null
    var projectId: Int? = null

    val repository = ApiRepository()

    val _ocrTaskStatus = ObservableState<Any>()

    val _ocrTaskResult = ObservableState<Any>()

    val _downloadState = ObservableState<Any>()

    val _ocrTaskLiveData = MutableLiveData<Any>()

    val _tagTree = ObservableState<Any>()

    val _highlightState = ObservableState<Any>()

    val _subscription = ObservableState<Any>()

    val _noteState = ObservableState<Any>()

    val _syncState = ObservableState<Any>()

    val _annotationFiles = ObservableState<Any>()

    val _conceptHierarchy = ObservableState<Any>()

    val _projectInfo = ObservableState<Any>()

    val _fileList = ObservableState<Any>()

    val _errorMessage = ObservableState<Any>()

    val _loadingState = ObservableState<Any>()

    /** 下载协程内可通过它取到当前正在下载的文件 */
    val downloadingFile = ThreadLocal<UserFile>()

    // ── 公开 Action ──────────────────────────────────────────────────────────

    /** 下载文件：在 IO 调度器上执行，并把当前文件放入 [downloadingFile] */
    fun downloadFile(
        downloadFileResult: ObservableState<Any>,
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
            downloadFileSuspend(downloadFileResult, file, md5sum, fileUrl, savePath, saveName)
        }
    }

    fun refreshPreview() {
        // projectId and fileName are read when the coroutine body runs, and either may still be
        // null.
        viewModelScope.launch { refreshPreviewSuspend(projectId, fileName) }
    }

    fun refreshOcredPdf() {
        viewModelScope.launch { refreshOcredPdfSuspend(projectId) }
    }

    /** 加载标签树 */
    fun getTagTree(projectId: Int) {
        viewModelScope.launch { loadConceptHierarchy(projectId) }
    }

    fun refreshSubscription() {
        viewModelScope.launch { refreshSubscriptionSuspend() }
    }

    /** 构建分页数据流并缓存在 viewModelScope 中 */
    fun registry(pid: Int, projectOwnerId: Int?) {
        // Each call replaces the previous flow with a new Pager. cachedIn keeps loaded pages for
        // later collectors until viewModelScope is cancelled.
        _ocrTaskStatus.value = Pager(PagingConfig(pageSize = PAGE_SIZE)) {
            FilePagingSource(repository, pid, projectOwnerId)
        }.flow.cachedIn(viewModelScope)
    }
}
