package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.result.Result
import repository.ApiHelper

/**
 * Settings: delete account (the result goes to event) and the translation language.
 */
class SettingViewModel : ViewModel() {
    val repository = ApiHelper(0)
    val event = MutableLiveData<Result>()
    // The translation language sent to the server (SwitchCoroutine case 2)
    val settingsResult = MutableLiveData<Result>()
}
