/*
 * Applies a picked country: it stores the entry's index and parsed code on the LoginForm, shows
 * "+code" in the country code view and closes the dialog.
 */
package app.login2

import android.content.DialogInterface
import android.widget.TextView
import com.wellero.android.databinding.ActivityProfileBinding

class CountryCodeSelectListener: DialogInterface.OnClickListener {

    val owner: LoginForm
    val list: Array<String>

    constructor(owner: LoginForm, list: Array<String>) {
        this.owner = owner
        this.list = list
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        owner.countdown = which
        val countryInfo = list[which]
        // The entry "Name, 44" yields "44", and an entry without a comma throws.
        val code = countryInfo.split(",")[1].trim()
        owner.countryCode = code
        ((owner.binding as ActivityProfileBinding).countryCode as TextView).setText("+${code}")
        dialog.dismiss()
    }
}
