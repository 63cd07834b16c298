/*
 * Runs the start-up network requests for a MarkdownViewModel and publishes each outcome through
 * that view model's LiveData fields. Each suspend method calls one method on the view model's
 * repository and maps its Result. Successes are wrapped in Success or written straight into a
 * field. Failures are logged under the AppAndroid tag and posted as FailureResult, or as Error
 * with a string resource. getProjectList assigns .value, which LiveData allows only on the main
 * thread, so it must be called there.
 */
package app.ocr.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.util.AppUtils
import com.wellero.android.R
import kotlinx.coroutines.launch
import retrofit2.HttpException
import app.network.ClientHolder
import app.result.Error
import app.result.FailureResult
import app.result.Success

class AppStartupLoader(private val repository: MarkdownViewModel) {
    suspend fun getMaintenanceInfo() {
        val liveData = repository.messageEvent
        // The status address is looked up with ClientHolder.setting under the key status_url, with
        // the literal address passed as its second argument.
        repository.repository.getMaintenanceInfo(ClientHolder.setting("status_url", "https://status.app.example/services/unob.json"))
            .onSuccess { info ->
                "startTime=${info.maintenance.start} endTime=${info.maintenance.end}".showLogCat()
                liveData.postValue(Success(info.maintenance))
            }.onFailure {
                Log.e("AppAndroid", "getMaintenanceInfo:$it")
                liveData.postValue(FailureResult(it))
            }
    }

    suspend fun getUser() {
        val liveData = repository.statusEvent
        repository.repository.getUser()
            .onSuccess {
                liveData.postValue(Success(it))
            }.onFailure {
                Log.e("AppAndroid", "getUser:$it")
                liveData.postValue(FailureResult(it))
            }
    }

    suspend fun getProjectList() {
        val liveData = repository.projects
        val listLiveData = repository.projectsChanged
        val projectIdLiveData = repository.projectIdLiveData
        val projectEmptyLiveData = repository.ocrLoadingState
        repository.repository.getProjectList()
            .onSuccess { projects ->
                liveData.value = projects
                // A single project is selected outright. Otherwise the previous selection is kept
                // only if its id is still in the new list. For example, a previous id 3 against
                // projects with ids 1 and 2 sets both fileName and the id to null. With no
                // previous id, nothing changes.
                if (projects.size == 1) {
                    repository.fileName = projects[0].name
                    projectIdLiveData.value = projects[0].id
                } else {
                    projectIdLiveData.value?.let { id ->
                        val project = projects.firstOrNull { it.id == id }
                        repository.fileName = project?.name
                        projectIdLiveData.value = project?.id
                    }
                }
                // True when no project ends up selected, which includes an empty list.
                projectEmptyLiveData.value = projectIdLiveData.value == null
                repository.projectLoadComplete.value = true
                listLiveData.postValue(Success(projects))
            }.onFailure {
                Log.e("AppAndroid", "getProjectList:$it")
                listLiveData.postValue(Error( R.string.get_Project_List_failed))
            }
    }

    suspend fun getUpdateInfo() {
        repository.repository.getUpdateInfo(ClientHolder.setting("update_url", "https://package.cdn.app.example/android/version.json"))
            .onSuccess {
                repository.previewState.postValue(Success(it))
            }.onFailure {
                Log.e("AppAndroid", "getUpdateInfo:$it")
                repository.previewState.postValue(Error(R.string.getUpdateInfo_failed))
            }
    }

    suspend fun getUserSettings() {
        repository.repository.getUserSettings()
            .onSuccess { setting ->
                setting.google_translator_language?.let { google_code ->
                    "download translationLanguage code = ${google_code}".showLogCat()
                    // The server's language wins, but it is saved locally only when it differs
                    // from the stored one, so an unchanged code causes no write.
                    if(AppUtils.getTranslateLanguage().google_code != google_code) {
                        val language = AppUtils.getLanguageByCode(google_code)
                        AppUtils.saveObject("translate_language", language)
                        "save translationLanguage = $language".showLogCat()
                    }
                } ?: run {
                    // With no language on the server, the locally stored one is pushed through
                    // setActiveLanguage in a new coroutine on the view model's scope, so this
                    // method returns without waiting for it.
                    val language = AppUtils.getTranslateLanguage()
                    repository.viewModelScope.launch {
                        repository.setActiveLanguage(language)
                    }
                    "biblio list upload translationLanguage = $language".showLogCat()
                }
            }.onFailure {
                Log.e("AppAndroid", "getUserSettings:$it")
                // Only HTTP 502 and 503 trigger syncOcrTasks; any other HTTP code and any non-HTTP
                // failure is only logged.
                if (it is HttpException) {
                    when (it.code()) {
                        502, 503 -> {
                            repository.syncOcrTasks()
                        }

                        else -> { }
                    }
                }
            }
    }
}
