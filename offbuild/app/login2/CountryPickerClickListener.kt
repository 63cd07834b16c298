package app.login2

import android.view.View
import app.alert.DialogParams
import app.backnav.DialogCloser
import app.upload.DialogBuilder
import com.wellero.android.R
import com.wellero.android.login.LoginActivity
import java.util.Locale

/**
 * Type 0 submits the login. Any other type opens a single-choice country picker.
 */
class CountryPickerClickListener: View.OnClickListener {

    val type: Int
    val inst: LoginForm

    constructor(inst: LoginForm, type: Int) {
        this.type = type
        this.inst = inst
    }

    override fun onClick(view: View) {
        when (type) {
            0 -> inst.submitLogin()
            else -> {
                val activity: LoginActivity = inst.activity as LoginActivity
                // A default locale with country "CN" selects a separate country array.
                val countryList = if (Locale.getDefault().country == "CN") {
                    activity.getResources().getStringArray(R.array.countryListCN)
                } else {
                    activity.getResources().getStringArray(R.array.countryList)
                }
                val builder = DialogBuilder(activity)
                val title = activity.getResources().getString(R.string.select_country)
                val params = builder.params as DialogParams
                params.title = title
                val items = countryList as Array<CharSequence>
                // countdown doubles as the preselected index. It starts at 40 from the
                // LoginActivity constructor.
                val checkedItem = inst.countdown
                // The listener gets the same array the dialog shows, so the clicked index maps to
                // the entry the user saw.
                val listener = CountryCodeSelectListener(inst, countryList)
                params.items = items
                params.onClickListener = listener
                params.checkedItem = checkedItem
                params.isSingleChoice = true
                builder.setNegativeButton(R.string.cancel, DialogCloser(3))
                builder.create().show()
            }
        }
    }
}
