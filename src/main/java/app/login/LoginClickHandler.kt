/*
 * Handles clicks on the login screen, with requestCode choosing the action: 0 starts WeChat login,
 * 1 opens the phone login dialog and any other code opens page 3 through LoginActivity.openPage.
 * Both login actions require the privacy checkbox first and otherwise show the privacy notice. On
 * large screens WeChat login uses a sized web dialog stored as activity.webviewDialog; elsewhere
 * it sends a request to the WeChat app. The phone dialog is built once per LoginForm: onClick
 * binds its views by hand, stores the form, binding and dialog, and wires the dialog's listeners
 * to that form.
 */
package app.login

import app.backnav.ActionClickListener2
import app.backnav.ResultCallbackDispatcher
import android.util.Base64
import android.util.Log
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.wellero.android.databinding.ActivityProfileBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.wellero.android.R
import com.wellero.android.login.LoginActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import app.login2.CountryPickerClickListener
import phonelogin.LoginEditorActionListener
import app.login2.LoginForm
import app.login2.LoginTextWatcher
import app.util3.AndroidUtils
import app.util.AppUtils
import androidx.viewbinding.ViewBindings
import java.security.SecureRandom

class LoginClickHandler(val activity: LoginActivity, val requestCode: Int) : View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        // Stays false unless sendReq runs and returns true, so an exception and a rejected request
        // both lead to the cannot_open_wechat toast.
        var sent: Boolean = false
        when(requestCode) {
            0 -> {
                val privacyLink = activity.binding.privacyLink
                if (!privacyLink.binding.checkBox.isChecked) {
                    activity.showPrivacyNotice()
                } else if (AppUtils.isLargeScreen(activity)) {
                    // first is the window width and second its height, each read from its own
                    // getWindowSize call.
                    var first = AppUtils.getWindowSize(activity).first
                    var second = AppUtils.getWindowSize(activity).second
                    // Portrait keeps 70% of the width and 50% of the height, so 1000 by 2000
                    // becomes 700 by 1000; landscape keeps 50% and 80%, so 2000 by 1000 becomes
                    // 1000 by 800, with toInt dropping fractions.
                    if (AppUtils.isPortrait(activity)) {
                        first = (first * 0.7).toInt()
                        second = (second * 0.5).toInt()
                    } else {
                        first = (first * 0.5).toInt()
                        second = (second * 0.8).toInt()
                    }
                    val browserDialog = WeChatLoginClient(activity, first, second)
                    // Stored on the activity so that LoginCallbacks can dismiss it when the result
                    // for code 2 arrives.
                    activity.webviewDialog = browserDialog
                    browserDialog.show()
                } else {
                    val wx = AndroidUtils.getWxApi()
                    val wechatInstalled = wx.isWXAppInstalled
                    // Without the WeChat app no request is attempted and only a toast is shown.
                    if (!wechatInstalled) {
                        AppUtils.showToast(activity, R.string.wechat_not_install)
                    } else {
                        try {
                            val wxapi = AndroidUtils.getWxApi()
                            // The app id is registered with the API before each request is sent.
                            wxapi.registerApp("YOUR_WECHAT_APP_ID")
                            val req2 = SendAuth.Req()
                            req2.scope = "snsapi_userinfo"
                            // Random state value, URL-safe Base64 without line breaks
                            val random = SecureRandom()
                            // 32 random bytes give a 44-character state: 11 Base64 groups of four
                            // characters, the last padded with one equals sign because NO_PADDING
                            // is not set.
                            val destArr = ByteArray(32)
                            random.nextBytes(destArr)
                            val state = Base64.encodeToString(destArr, Base64.URL_SAFE or Base64.NO_WRAP)
                            req2.state = state
                            sent = wxapi.sendReq(req2)
                        } catch (t: Exception) {
                            val e = "handlerWechatLogin:$t"
                            Log.e("IxriDex", e)
                        }
                        if (!sent) {
                            val msg = activity.getString(R.string.cannot_open_wechat)
                            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
                        }
                    }
                }
                return
            }
            1 -> {
                if (!activity.binding.privacyLink.binding.checkBox.isChecked) {
                    activity.showPrivacyNotice()
                } else if (activity.loginForm == null) {
                    // The form is stored on the activity and given a LoginHandler before any view
                    // is bound.
                    val form = LoginForm(activity)
                    activity.loginForm = form
                    form.handler = LoginHandler(activity)
                    // The layout is inflated without a parent, so its root gets no layout params
                    // until the dialog hosts it.
                    val inflate = activity.layoutInflater.inflate(R.layout.dialog_phone_login, null, false)
                    // Binds the inflated layout; the id of the first missing view is reported
                    var missingId = R.id.code_edit_field
                    // Each lookup is checked in turn; the two TextInputLayout fields are only
                    // checked for presence and are not passed to the binding.
                    if (ViewBindings.findChildViewById(inflate, R.id.code_edit_field) as TextInputLayout? != null) {
                        missingId = R.id.code_edit_text
                        val codeEditText = ViewBindings.findChildViewById(inflate, R.id.code_edit_text) as TextInputEditText?
                        if (codeEditText != null) {
                            // This cast throws ClassCastException, not the NullPointerException
                            // below, if the root is not a ConstraintLayout.
                            val rootLayout = inflate as ConstraintLayout
                            missingId = R.id.country_code
                            val countryCodeView = ViewBindings.findChildViewById(inflate, R.id.country_code) as TextView?
                            if (countryCodeView != null) {
                                missingId = R.id.login_button
                                val loginButtonView = ViewBindings.findChildViewById(inflate, R.id.login_button) as MaterialButton?
                                if (loginButtonView != null) {
                                    missingId = R.id.phone_edit_text
                                    val phoneEditTextView = ViewBindings.findChildViewById(inflate, R.id.phone_edit_text) as TextInputEditText?
                                    if (phoneEditTextView != null) {
                                        missingId = R.id.phone_editfield
                                        if (ViewBindings.findChildViewById(inflate, R.id.phone_editfield) as TextInputLayout? != null) {
                                            missingId = R.id.select_country
                                            val selectCountryView = ViewBindings.findChildViewById(inflate, R.id.select_country) as TextView?
                                            if (selectCountryView != null) {
                                                missingId = R.id.sendMessage_button
                                                val sendMessageView = ViewBindings.findChildViewById(inflate, R.id.sendMessage_button) as TextView?
                                                if (sendMessageView != null) {
                                                    // All seven views exist at this point, and the
                                                    // binding takes the root followed by the six other
                                                    // views in this order.
                                                    val profileBinding = ActivityProfileBinding(rootLayout, codeEditText, countryCodeView,
                                                            loginButtonView, phoneEditTextView, selectCountryView, sendMessageView)
                                                    form.binding = profileBinding
                                                    val phoneLoginDialog = MaterialDialog(activity, ModalDialog)
                                                    phoneLoginDialog.title(R.string.phone_login, null)
                                                    phoneLoginDialog.customView(view = profileBinding.root)
                                                    phoneLoginDialog.setCancelable(true)
                                                    // Dismissal of any kind is forwarded to
                                                    // ResultCallbackDispatcher with code 7 and this
                                                    // form.
                                                    phoneLoginDialog.onDismiss { ResultCallbackDispatcher(7, form).invoke(it) }
                                                    phoneLoginDialog.show()
                                                    form.dialog = phoneLoginDialog
                                                    // countryCode must be a String here; the field shows
                                                    // it with a leading plus, so 86 displays as +86.
                                                    val countryCode = form.countryCode as String
                                                    profileBinding.countryCode.setText("+" + countryCode)
                                                    // The same listener class serves the country
                                                    // selector with code 1 and, below, the login button
                                                    // with code 0.
                                                    profileBinding.selectCountry.setOnClickListener(CountryPickerClickListener(form, 1))
                                                    val inputCodeEditText = profileBinding.codeEditText
                                                    val phoneEditText = profileBinding.phoneEditText
                                                    val window = phoneLoginDialog.getWindow()
                                                    // The keyboard stays up whenever the dialog window
                                                    // takes focus.
                                                    if (window != null) {
                                                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                                                    }
                                                    phoneEditText.requestFocus()
                                                    val inputMgr = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                                    // Focus is requested first so the keyboard attaches
                                                    // to the phone field.
                                                    inputMgr.showSoftInput(phoneEditText, InputMethodManager.SHOW_IMPLICIT)
                                                    // One watcher instance listens to both the phone and
                                                    // code fields and is also kept on the form as
                                                    // tickRunnable.
                                                    val watcher = LoginTextWatcher(form, 0, profileBinding)
                                                    form.tickRunnable = watcher
                                                    phoneEditText.addTextChangedListener(watcher)
                                                    inputCodeEditText.addTextChangedListener(watcher)
                                                    // Editor actions from the keyboard on the code field
                                                    // go to LoginEditorActionListener with code 0.
                                                    inputCodeEditText.setOnEditorActionListener(LoginEditorActionListener(0, form))
                                                    profileBinding.loginButton.setOnClickListener(CountryPickerClickListener(form, 0))
                                                    // Sending starts disabled; LoginCallbacks enables it
                                                    // again after a failed send or when the countdown
                                                    // reaches zero.
                                                    form.setSendEnabled(false)
                                                    // The send button goes to ActionClickListener2 with
                                                    // code 4 and the binding.
                                                    profileBinding.sendMessageButton.setOnClickListener(ActionClickListener2(form, 4, profileBinding))
                                                    val width = AppUtils.getWindowSize(activity).first
                                                    // The dialog spans the full window width and is only
                                                    // as tall as its content, pinned to the bottom.
                                                    if (window != null) {
                                                        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                                                        window.setGravity(Gravity.BOTTOM)
                                                    }
                                                    // Returning here skips the throw below, which is
                                                    // reached only when a view lookup failed.
                                                    return
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // missingId was set just before the lookup that failed, so the message names
                    // that view, for example login_button when only that view is absent.
                    val resourceName = inflate.resources.getResourceName(missingId)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                return
            }
            else -> {
                // Any request code other than 0 and 1 opens page 3 without checking the privacy
                // box.
                LoginActivity.openPage(activity, 3)
                return
            }
        }
    }

}
