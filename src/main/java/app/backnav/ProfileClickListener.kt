/*
 * Routes each ProfileActivity click by mode. 0 refreshes the profile, 1 to 5 open account screens
 * or the account sheet, and 6, 7 and any higher mode open WebViewActivity with a title and an
 * address. Modes 2, 3 and 4 log a click analytics event with type Account before acting.
 */
package app.backnav

import android.content.Intent
import android.view.View
import androidx.lifecycle.viewModelScope
import app.account.AccountSheetFragment
import app.util.AppUtils
import com.wellero.android.R
import com.wellero.android.profile.ContactUsActivity
import com.wellero.android.profile.FreeVipActivity
import com.wellero.android.profile.PCIntroActivity
import com.wellero.android.profile.ProfileActivity
import com.wellero.android.profile.UserInfoActivity
import com.wellero.android.profile.WebViewActivity
import kotlinx.coroutines.launch

class ProfileClickListener(
    val target: ProfileActivity,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val vm = target.profileViewModel
                // Runs in the view model's scope, so the refresh is cancelled if the view model is
                // cleared.
                vm.viewModelScope.launch { vm.refreshProfile() }
            }
            1 -> {
                target.startActivity(Intent(target, UserInfoActivity::class.java))
            }
            2 -> {
                val sheet = target.accountSheet
                // A sheet opens only when none is stored or the stored one is hidden, so repeated
                // taps do not stack sheets, and the event is logged only then.
                if (sheet == null || !sheet.isShowing) {
                    AppUtils.logAnalyticsEvent(target, "click_features", mapOf(Pair("type", "Account")))
                    val newSheet = AccountSheetFragment()
                    // Stored before show so the next tap sees it.
                    target.accountSheet = newSheet
                    newSheet.show(target.supportFragmentManager, AccountSheetFragment.TAG)
                }
            }
            3 -> {
                AppUtils.logAnalyticsEvent(target, "click_vip", mapOf(Pair("type", "Account")))
                target.startActivity(Intent(target, FreeVipActivity::class.java))
            }
            4 -> {
                AppUtils.logAnalyticsEvent(target, "click_desktop", mapOf(Pair("type", "Account")))
                target.startActivity(Intent(target, PCIntroActivity::class.java))
            }
            5 -> {
                target.startActivity(Intent(target, ContactUsActivity::class.java))
            }
            6 -> {
                // The title and url travel as extras, and the other web branches use the same
                // keys.
                val intent = Intent(target, WebViewActivity::class.java)
                intent.putExtra("title", target.getString(R.string.guide))
                intent.putExtra("url", "https://help.scholar.example/guide/")
                target.startActivity(intent)
            }
            7 -> {
                val intent = Intent(target, WebViewActivity::class.java)
                intent.putExtra("title", target.getString(R.string.about_wellero))
                intent.putExtra("url", "https://www.scholar.example/")
                target.startActivity(intent)
            }
            else -> {
                val intent = Intent(target, WebViewActivity::class.java)
                intent.putExtra("title", target.getString(R.string.privacy_dialog_title))
                intent.putExtra("url", "https://www.scholar.example/privacy/android?lang=zh")
                target.startActivity(intent)
            }
        }
    }
}
