/*
 * Shared click handler for the phone login form, where type picks the action: type 0 submits the
 * login and any other type opens a single-choice country picker. The picker preselects the index
 * kept in LoginForm.countdown. It hands the same array to CountryCodeSelectListener, so the
 * clicked index matches the shown items.
 */
package app.login2

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.wellero.android.R
import com.wellero.android.login.LoginActivity
import java.util.Locale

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
                // Devices whose default locale country is CN get the countryListCN array, and all
                // others get countryList.
                val countryList = if (Locale.getDefault().country == "CN") {
                    activity.getResources().getStringArray(R.array.countryListCN)
                } else {
                    activity.getResources().getStringArray(R.array.countryList)
                }
                val builder = AlertDialog.Builder(activity)
                val title = activity.getResources().getString(R.string.select_country)
                builder.setTitle(title)
                val items = countryList as Array<CharSequence>
                val checkedItem = inst.countdown
                val listener = CountryCodeSelectListener(inst, countryList)
                builder.setSingleChoiceItems(items, checkedItem, listener)
                // The cancel button closes the picker by itself.
                builder.setNegativeButton(R.string.cancel, null)
                builder.create().show()
            }
        }
    }
}
