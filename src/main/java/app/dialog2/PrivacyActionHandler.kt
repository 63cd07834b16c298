/*
 * Dispatches privacy-consent dialog callbacks on index: records consent and ticks the privacy
 * link, continues login and dismisses, or opens a URL in a WebDialog.
 */
package app.dialog2

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.message.DialogMessageSettings
import app.functions.OneArgCallback
import app.login.LoginHandler
import app.util.AppUtils
import com.wellero.android.customView.PrivacyLinkView

/**
 * index picks the action, and the runtime type of p1 depends on it: DialogMessageSettings for 0,
 * MaterialDialog for 1 and 2, and a URL String otherwise.
 */
class PrivacyActionHandler(
    private val holder: LoginHandler,
    private val index: Int
) : OneArgCallback {
    override fun invoke(p1: Any?) {
        when (index) {
            0 -> {
                p1 as DialogMessageSettings
                // Index 3 falls into the else branch, so each tapped link in the message opens its
                // URL in a WebDialog.
                p1.html { PrivacyActionHandler(holder, 3).invoke(it) }
            }

            1 -> {
                p1 as MaterialDialog
                val state = holder
                // Unlike index 2, this branch leaves the dialog open after storing consent and
                // checking the view.
                AppUtils.setBooleanPref("confirm_privacy", true)
                (state.activity.binding.privacyLink as PrivacyLinkView).setChecked(true)
            }

            2 -> {
                p1 as MaterialDialog
                holder.activity.continueLogin(true)
                p1.dismiss()
            }

            else -> {
                val url = p1 as String
                val state = holder
                // Passing null width and height makes WebDialog size itself from the screen.
                WebDialog(state.activity, url, null, null).show()
            }
        }
    }
}
