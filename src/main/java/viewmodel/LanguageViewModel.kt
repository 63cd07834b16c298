package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.result.Result
import repository.ApiHelper

/**
 * The translation languages the server offers (GET v2/setting/user_settings/languages/).
 */
class LanguageViewModel : ViewModel() {
    val repository = ApiHelper(0)
    val languages = MutableLiveData<Result>()
}
