package app.login

import app.backnav.ActionClickListener2
import app.backnav.ResultCallbackDispatcher
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.wellero.android.databinding.ActivityProfileBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.wellero.android.R
import com.wellero.android.customView.PrivacyLinkView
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

/**
 * requestCode 0 starts WeChat login, 1 opens the phone login dialog, and any other value calls
 * LoginActivity.openPage with 3.
 */
class LoginClickHandler(val activity: LoginActivity, val requestCode: Int) : View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        val binding = this.activity
        var sent: Boolean = false
        when(requestCode) {
            0 -> {
                val binding2 = binding.binding
                val privacyLink = binding2.privacyLink as PrivacyLinkView
                // Both login paths stop at the privacy notice until the checkbox is ticked.
                if (!(privacyLink.binding.checkBox as MaterialCheckBox).isChecked) {
                    binding.showPrivacyNotice()
                } else if (AppUtils.isLargeScreen(binding)) {
                    // The dialog size is a fraction of the window, truncated by toInt. For
                    // example, portrait 1000x2000 gives 700x1000, and landscape 2000x1000 gives
                    // 1000x800.
                    var first = AppUtils.getWindowSize(binding).first
                    var second = AppUtils.getWindowSize(binding).second
                    if (AppUtils.isPortrait(binding)) {
                        first = (first * 0.7).toInt()
                        second = (second * 0.5).toInt()
                    } else {
                        first = (first * 0.5).toInt()
                        second = (second * 0.8).toInt()
                    }
                    val browserDialog = WeChatLoginClient(binding, first, second)
                    binding.webviewDialog = browserDialog
                    browserDialog.show()
                } else {
                    val wx = AndroidUtils.getWxApi()
                    val wechatInstalled = wx.isWXAppInstalled
                    // Without WeChat installed, no request is built and only the toast is shown.
                    if (!wechatInstalled) {
                        AppUtils.showToast(binding, R.string.wechat_not_install)
                    } else {
                        // An exception and a false return from sendReq both leave sent false, so
                        // the single toast below covers both failures.
                        try {
                            val wxapi = AndroidUtils.getWxApi()
                            wxapi.registerApp("YOUR_WECHAT_APP_ID")
                            val req2 = SendAuth.Req()
                            req2.scope = "snsapi_userinfo"
                            // Random state value, URL-safe Base64 without line breaks
                            val random = SecureRandom()
                            // A fresh 32-byte state is made on every click. Its Base64 text is 44
                            // characters including one padding character.
                            val destArr = ByteArray(32)
                            random.nextBytes(destArr)
                            val state = Base64.encodeToString(destArr, 10)
                            req2.state = state
                            sent = wxapi.sendReq(req2)
                        } catch (t: Exception) {
                            val e = "handlerWechatLogin:$t"
                            Log.e("IxriDex", e)
                        }
                        if (!sent) {
                            val msg = binding.getString(R.string.cannot_open_wechat)
                            Toast.makeText(binding, msg, Toast.LENGTH_LONG).show()
                        }
                    }
                }
                return
            }
            1 -> {
                val binding3 = binding.binding
                val privacyLink3 = binding3.privacyLink as PrivacyLinkView
                if (!(privacyLink3.binding.checkBox as MaterialCheckBox).isChecked) {
                    binding.showPrivacyNotice()
                } else if (binding.loginForm == null) {
                    val form = LoginForm(binding)
                    binding.loginForm = form
                    val binding2 = LoginHandler(binding)
                    form.handler = binding2
                    val binding4 = binding.layoutInflater
                    val layout = R.layout.dialog_phone_login
                    val root = null
                    val root2 = false
                    // A null root with attachToRoot false returns the unattached layout root,
                    // which is later placed into the dialog.
                    val inflate = binding4.inflate(layout, root, root2)
                    // Binds the inflated layout; the id of the first missing view is reported
                    var missingId = R.id.code_edit_field
                    // Each lookup sets missingId first, so the exception names the first view that
                    // is absent.
                    if (ViewBindings.findChildViewById(inflate, R.id.code_edit_field) as TextInputLayout? != null) {
                        missingId = R.id.code_edit_text
                        val codeEditText = ViewBindings.findChildViewById(inflate, R.id.code_edit_text) as TextInputEditText?
                        if (codeEditText != null) {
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
                                                    form.binding = ActivityProfileBinding(rootLayout, codeEditText, countryCodeView,
                                                            loginButtonView, phoneEditTextView, selectCountryView, sendMessageView)
                                                    // The binding is complete before the dialog is
                                                    // styled with its root.
                                                    val phoneLoginDialog = MaterialDialog(binding, ModalDialog)
                                                    phoneLoginDialog.title(R.string.phone_login, null)
                                                    val binding5 = form.binding as ActivityProfileBinding
                                                    phoneLoginDialog.customView(view = binding5.root as ConstraintLayout)
                                                    phoneLoginDialog.setCancelable(true)
                                                    phoneLoginDialog.onDismiss { ResultCallbackDispatcher(7, form).invoke(it) }
                                                    phoneLoginDialog.show()
                                                    // form.dialog is set here and read back below for
                                                    // its window, so this must stay before those
                                                    // lookups.
                                                    form.dialog = phoneLoginDialog
                                                    val binding6 = form.binding as ActivityProfileBinding
                                                    val codeView = binding6.countryCode as TextView
                                                    val countryCode = form.countryCode as String
                                                    val str = "+"
                                                    // The country code is shown with a leading plus, so
                                                    // "44" becomes "+44".
                                                    codeView.setText(str + countryCode)
                                                    val binding7 = form.binding as ActivityProfileBinding
                                                    val pickCountryView = binding7.selectCountry as TextView
                                                    pickCountryView.setOnClickListener(CountryPickerClickListener(form, 1))
                                                    val binding8 = form.binding as ActivityProfileBinding
                                                    val inputCodeEditText: TextView = binding8.codeEditText as TextInputEditText
                                                    val phoneEditText = binding8.phoneEditText as TextInputEditText
                                                    val dialog = form.dialog as MaterialDialog
                                                    val window = dialog.getWindow()
                                                    // 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, which keeps
                                                    // the keyboard up whenever the dialog window takes
                                                    // focus.
                                                    val softInputMode = 5
                                                    if (window != null) {
                                                        window.setSoftInputMode(softInputMode)
                                                    }
                                                    phoneEditText.requestFocus()
                                                    val inputMgr = binding.getSystemService("input_method") as InputMethodManager
                                                    // Flag 1 is SHOW_IMPLICIT. Focus is requested first
                                                    // so the keyboard attaches to the phone field.
                                                    inputMgr.showSoftInput(phoneEditText, 1)
                                                    // One watcher instance is stored as tickRunnable and
                                                    // shared by the phone and code fields.
                                                    val binding9 = LoginTextWatcher(form, 0, binding8)
                                                    form.tickRunnable = binding9
                                                    phoneEditText.addTextChangedListener(binding9)
                                                    val watcher = form.tickRunnable as LoginTextWatcher
                                                    inputCodeEditText.addTextChangedListener(watcher)
                                                    val formCopy2 = LoginEditorActionListener(0, form)
                                                    inputCodeEditText.setOnEditorActionListener(formCopy2)
                                                    val binding10 = form.binding as ActivityProfileBinding
                                                    val loginButton = binding10.loginButton as MaterialButton
                                                    loginButton.setOnClickListener(CountryPickerClickListener(form, 0))
                                                    val sendEnabled = false
                                                    // Sending starts disabled.
                                                    form.setSendEnabled(sendEnabled)
                                                    val binding11 = form.binding as ActivityProfileBinding
                                                    val sendMessageButton = binding11.sendMessageButton as TextView
                                                    sendMessageButton.setOnClickListener(ActionClickListener2(form, 4, binding10))
                                                    val width = AppUtils.getWindowSize(binding).first
                                                    val dialog2 = form.dialog as MaterialDialog
                                                    val window2 = dialog2.getWindow()
                                                    // -2 is WRAP_CONTENT, so the dialog spans the full
                                                    // window width and only as tall as its content.
                                                    val height = -2
                                                    if (window2 != null) {
                                                        window2.setLayout(width, height)
                                                    }
                                                    val dialog3 = form.dialog as MaterialDialog
                                                    val window3 = dialog3.getWindow()
                                                    // 80 is Gravity.BOTTOM, which pins the dialog to the
                                                    // bottom of the window.
                                                    val gravity = 80
                                                    if (window3 != null) {
                                                        window3.setGravity(gravity)
                                                    }
                                                    return
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // This is reached only when a lookup returned null, because full binding
                    // returns early above.
                    val resourceName = inflate.resources.getResourceName(missingId)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                return
            }
            else -> {
                LoginActivity.openPage(binding, 3)
                return
            }
        }
    }

}
