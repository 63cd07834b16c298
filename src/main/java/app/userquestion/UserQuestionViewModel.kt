/*
 * Runs the profile questionnaire's server calls in viewModelScope, so they stop when the ViewModel
 * is cleared, and posts each outcome to a LiveData for the screen to observe. Search results
 * arrive wrapped in Success. A failed search is only logged, so that LiveData keeps its previous
 * value. The submit call reports either a Success or an Error carrying a string resource id.
 */
package app.userquestion

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.ClientHolder
import app.result.Error
import app.result.Result
import app.result.Success
import com.wellero.android.R
import com.wellero.android.model.CommitProfileRequest
import kotlinx.coroutines.launch

/**
 * The profile questionnaire: major and school suggestions, and the answers sent.
 */
class UserQuestionViewModel : ViewModel() {
    // Read by ProfileQuestionCallback kinds 2 (majors), 3 (schools) and 4 (submitted)
    val userAutoCompleteListLiveData = MutableLiveData<Result>()
    val institutionAutoCompleteListLiveData = MutableLiveData<Result>()
    /**
     * postValue can merge values posted close together, and the observer then sees only the
     * latest.
     */
    val submitResultLiveData = MutableLiveData<Result>()

    // GET v2/account/majors/search/?q=
    fun getMajors(query: String) {
        viewModelScope.launch {
            runCatching { ClientHolder.instance.api().searchMajors(query) }
                .onSuccess { userAutoCompleteListLiveData.postValue(Success(it)) }
                .onFailure { Log.e("IxriDex", "searchMajors:$it") }
        }
    }

    // GET v2/account/schools/search/?q=
    fun getSchools(query: String) {
        viewModelScope.launch {
            runCatching { ClientHolder.instance.api().searchSchools(query) }
                .onSuccess { institutionAutoCompleteListLiveData.postValue(Success(it)) }
                .onFailure { Log.e("IxriDex", "searchSchools:$it") }
        }
    }

    // PATCH v1/account/user/profile/; the form counts as done once sent, skipped or not.
    fun submitProfile(identity: Int, source: Int, major: String, school: String) {
        viewModelScope.launch {
            // The request sends true as its last field whatever the answers are.
            runCatching { ClientHolder.instance.api().commitProfile(CommitProfileRequest(identity, major, source, school, true)) }
                .onSuccess { submitResultLiveData.postValue(Success(R.string.commit_profile_success)) }
                .onFailure { submitResultLiveData.postValue(Error(R.string.commit_profile_failed)) }
        }
    }
}
