/*
 * Holds suspend helpers that each run one UI step or one repository call. Repository helpers
 * report through the given view model's LiveData by using postValue, so a result can be posted
 * from any thread. A success wraps the value in Success. A failure is logged and posted as an
 * Error carrying a string resource, except that refreshUser posts the exception in a
 * FailureResult. shareImage builds a WeChat image request from the share image file and calls
 * showShareFailure on the fragment when the request cannot be sent.
 */
package app.share

import app.viewmodel.StateHolderViewModel
import android.os.Environment
import android.util.Log
import android.view.MenuItem
import androidx.paging.ExperimentalPagingApi
import androidx.paging.PagingData
import androidx.paging.RemoteMediator
import com.wellero.android.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import app.util3.AndroidUtils
import search.SearchDialogController
import app.result.Error
import app.result.FailureResult
import app.result.Success
import viewmodel.FreeVipViewModel
import viewmodel.LanguageViewModel
import viewmodel.SettingViewModel

object SuspendTask {
    suspend fun enableAfterDelay(item: MenuItem) {
        // If the coroutine is cancelled during the delay, the item stays disabled.
        delay(100L)
        item.setEnabled(true)
    }

    suspend fun refreshSearchList(binding: SearchDialogController) {
        // Submitting empty PagingData clears the adapter's current list.
        binding.searchListAdapter.submitData(PagingData.empty())
    }

    // The initialize action is always null here, so this emits false.
    @OptIn(ExperimentalPagingApi::class)
    suspend fun applyRefreshState(pullSuccess: FlowCollector<Boolean>) {
        val refreshState: RemoteMediator.InitializeAction? = null
        pullSuccess.emit(refreshState == RemoteMediator.InitializeAction.LAUNCH_INITIAL_REFRESH)
    }

    suspend fun refreshUser(viewModel: StateHolderViewModel) {
        // The failure branch keeps the exception itself in a FailureResult instead of mapping it
        // to a message resource.
        viewModel.repository.getUser().onSuccess { user ->
            viewModel.userResult.postValue(Success(user))
        }.onFailure { ex ->
            Log.e("IxriDex", "getUser:$ex")
            viewModel.userResult.postValue(FailureResult(ex))
        }
    }

    suspend fun loadLanguages(viewModel: LanguageViewModel) {
        viewModel.repository.fetchTranslationLanguages().onSuccess {
            viewModel.languages.postValue(Success(it))
        }.onFailure {
            Log.e("IxriDex", it.toString())
            viewModel.languages.postValue(Error(R.string.get_language_list_failed))
        }
    }

    // Sends the cached share image to WeChat in the given scene.
    suspend fun shareImage(fragment: InviteFriendsFragment, scene: Int) {
        val activity = fragment.context
        // Does nothing once the fragment is detached, so a share that resumes late neither sends
        // nor shows a toast.
        if (fragment.isAdded && activity != null) {
            val iwxapi = AndroidUtils.getWxApi()
            // This is the same share_image.png file in the pictures directory that
            // InviteFriendsFragment checks before calling here.
            val shareImagePath = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                .toString() + "/share_image.png"

            val imgObj = WXImageObject().apply {
                imagePath = shareImagePath
            }

            val msg = WXMediaMessage().apply {
                mediaObject = imgObj
            }

            val req = SendMessageToWX.Req().apply {
                // The current time in milliseconds, followed by "img", gives each request its own
                // transaction id.
                transaction = "${System.currentTimeMillis()}img"
                message = msg
                this.scene = scene
            }

            // sendReq returning false means the request was not handed to WeChat. On true, the
            // loading dialog stays until the fragment resumes.
            if (!iwxapi.sendReq(req)) {
                fragment.showShareFailure()
            }
        }
    }

    suspend fun loadShareInfo(viewModel: FreeVipViewModel) {
        // InviteFriendsFragment's shareInfoState observer picks up either outcome, and the Error
        // carries the same message its failure toast shows.
        viewModel.repository.fetchWeChatShareInfo().onSuccess { shareInfo ->
            viewModel.shareInfoState.postValue(Success(shareInfo))
        }.onFailure { e ->
            Log.e("IxriDex", "getShareInfo:$e")
            viewModel.shareInfoState.postValue(Error(R.string.get_share_info_failed))
        }
    }

    suspend fun deleteAccount(viewModel: SettingViewModel) {
        // Success and failure both go to the same event LiveData, told apart only by Success or
        // Error and the message resource.
        viewModel.repository.deleteAccount().onSuccess {
            viewModel.event.postValue(Success(R.string.deleteAccount_success))
        }.onFailure { e ->
            Log.e("IxriDex", e.toString())
            viewModel.event.postValue(Error(R.string.deleteAccount_failed))
        }
    }
}
