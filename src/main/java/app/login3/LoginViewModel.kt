package app.login3

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.result.Error
import app.result.Result
import app.result.Success
import com.wellero.android.R
import com.wellero.android.model.LoginRequest
import com.wellero.android.model.Token
import io.sentry.hints.ApiRepository
import java.util.Timer

/**
 * State of the login screen. Each LiveData is read by one LoginCallbacks kind: countdown 0,
 * events 1, loginResult 2 and loginState the else branch (a Token result).
 */
class LoginViewModel : ViewModel() {
    // ApiRepository holds the account calls; api is the same wrapper under the name SuspendTask uses
    val repository = ApiRepository(3)
    val api = repository

    val loginState = MutableLiveData<Result>()
    val events = MutableLiveData<Result>()
    val loginResult = MutableLiveData<Result>()
    // Seconds left before another code may be sent; ticks come from timer.
    val countdown = MutableLiveData<Int>()
    var timer: Timer? = null

    /**
     * POST v1/account/user/: the answer carries the user's token, which goes the same way as the
     * WeChat and Google tokens.
     */
    suspend fun logIn(countryCode: String, phone: String, code: String) {
        repository.phoneLogin(LoginRequest(countryCode, phone, code))
            .onSuccess { loginState.postValue(Success(Token(it.token))) }
            .onFailure { loginState.postValue(Error(R.string.login_failed)) }
    }

    override fun onCleared() {
        timer?.cancel()
    }
}
