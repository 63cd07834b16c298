/*
 * Handles taps on InviteFriendsFragment's share buttons, with state choosing the action: 0 shares
 * to WeChat friends, 1 to Moments, and any other value copies the share link. Each branch does
 * nothing while fragment.sharing is true. The flag is set before a WeChat share starts, and before
 * share info is fetched for copying.
 */
package app.share

import android.view.View
import androidx.lifecycle.viewModelScope
import app.util.AppUtils
import com.wellero.android.R
import kotlinx.coroutines.launch

class ShareClickListener(
    private val fragment: InviteFriendsFragment,
    private val state: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (state) {
            0 -> if (!fragment.sharing) {
                // 微信好友分享
                fragment.sharing = true
                AppUtils.logAnalyticsEvent(fragment.requireContext(), "share_vip_wechat", mapOf<String?, String?>("type" to "Account"))
                fragment.shareToWeChat(0)
            }

            1 -> if (!fragment.sharing) {
                // 微信朋友圈分享
                fragment.sharing = true
                AppUtils.logAnalyticsEvent(fragment.requireContext(), "share_vip_moments", mapOf<String?, String?>("type" to "Account"))
                fragment.shareToWeChat(1)
            }

            else -> if (!fragment.sharing) {
                // 获取分享信息后，进行复制链接
                if (fragment.shareInfo != null) {
                    AppUtils.copyToClipboard(fragment.requireContext(), fragment.shareInfo!!.share_url)
                } else {
                    fragment.sharing = true
                    fragment.showShareDialog(fragment.getString(R.string.getting_share_info))
                    val freeVipViewModel = fragment.freeVipViewModel
                    // The load runs in viewModelScope, so it is tied to the ViewModel's lifetime
                    // rather than to this click or view.
                    freeVipViewModel.viewModelScope.launch {
                        freeVipViewModel.loadShareInfo()
                    }
                }
            }
        }
    }
}
