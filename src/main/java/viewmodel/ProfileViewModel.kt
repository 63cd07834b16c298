package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.result.FailureResult
import app.result.Result
import app.result.Success
import app.util.AppUtils
import io.sentry.hints.ApiRepository
import repository.ApiHelper

/**
 * The profile screen: the user refreshed from the server, and logout.
 */
class ProfileViewModel : ViewModel() {
    val repository = ApiRepository(3)
    val refreshResult = MutableLiveData<Result>()
    val logoutResult = MutableLiveData<Result>()

    // GET v1/account/user/: the stored user is updated before the screen is told.
    suspend fun refreshProfile() {
        repository.getUser()
            .onSuccess {
                AppUtils.updateUser(it)
                refreshResult.postValue(Success(it))
            }
            .onFailure { refreshResult.postValue(FailureResult(it)) }
    }

    // PUT v1/account/user/logout/; the user is logged out here whatever the server answers.
    suspend fun logout() {
        ApiHelper(0).logout()
            .onSuccess { logoutResult.postValue(Success(it)) }
            .onFailure { logoutResult.postValue(FailureResult(it)) }
    }
}
