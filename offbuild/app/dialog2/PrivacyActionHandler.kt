package app.dialog2

import android.text.method.LinkMovementMethod
import app.dialogs.AppDialog
import app.functions.OneArgCallback
import app.links.LinkTransformation
import app.message.MessageHolder
import app.state.Holder
import app.util.AppUtils
import com.wellero.android.customView.PrivacyLinkView

/**
 * index picks the action, and the runtime type of p1 depends on it: MessageHolder for 0, AppDialog
 * for 1 and 2, and a URL String otherwise.
 */
class PrivacyActionHandler(
    private val holder: Holder,
    private val index: Int
) : OneArgCallback {
    override fun invoke(p1: Any?) {
        when (index) {
            0 -> {
                p1 as MessageHolder
                val tv = p1.messageTextView
                p1.linksEnabled = true
                // Clicked links come back through the else branch and open in a WebDialog.
                tv.transformationMethod = LinkTransformation(PrivacyActionHandler(holder, 3))
                tv.movementMethod = LinkMovementMethod.getInstance()
            }

            1 -> {
                p1 as AppDialog
                val state = holder.loginState ?: return
                // The consent flag is stored before the checkbox is ticked.
                AppUtils.setBooleanPref("confirm_privacy", true)
                (state.activity.binding!!.privacyLink as PrivacyLinkView).setChecked(true)
            }

            2 -> {
                p1 as AppDialog
                holder.pendingLoginState?.activity?.continueLogin(true)
                p1.dismiss()
            }

            else -> {
                val url = p1 as String
                val state = holder.credentialFinder ?: return
                WebDialog(state.activity, url, null, null).show()
            }
        }
    }
}
