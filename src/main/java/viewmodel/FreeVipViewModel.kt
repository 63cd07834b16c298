/*
 * Loads the invite-friends share info and downloads its poster image, reporting each through its
 * own LiveData. loadShareInfo hands the whole ViewModel to SuspendTask. downloadImage runs an HTTP
 * GET on the IO dispatcher and posts either the decoded Bitmap as Success or a string-resource
 * Error to posterState.
 */
package viewmodel

import android.graphics.BitmapFactory
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.ClientHolder
import app.result.Error
import app.result.Result
import app.result.Success
import app.share.SuspendTask
import com.wellero.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Request
import repository.ApiHelper

/**
 * Invite friends: the share info (GET v2/referral/share/) and its poster image.
 */
class FreeVipViewModel : ViewModel() {
    val repository = ApiHelper(0)
    val shareInfoState = MutableLiveData<Result>()
    val shareResult = MutableLiveData<Result>()
    // The downloaded poster template (a Bitmap), read by SharePosterCallback state 1
    val posterState = MutableLiveData<Result>()

    /**
     * This is a suspend function, so the caller supplies the coroutine scope; nothing here
     * launches one.
     */
    suspend fun loadShareInfo() {
        SuspendTask.loadShareInfo(this)
    }

    fun downloadImage(url: String) {
        // The call is tied to viewModelScope, so it is cancelled when the ViewModel is cleared.
        // postValue is used because this runs off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                // use closes the response after decoding. A missing body or an image that cannot
                // be decoded makes a !! throw inside runCatching, so those cases end as the same
                // Error as a network failure.
                ClientHolder.instance.httpClient().newCall(Request.Builder().url(url).build()).execute()
                    .use { response -> BitmapFactory.decodeStream(response.body!!.byteStream())!! }
            }.onSuccess { posterState.postValue(Success(it)) }
                .onFailure { posterState.postValue(Error(R.string.get_share_info_failed)) }
        }
    }
}
