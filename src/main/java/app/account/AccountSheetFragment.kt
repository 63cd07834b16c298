/*
 * Shows three account actions as a bottom sheet over ProfileActivity. Settings opens
 * SettingActivity through the activity's settingLauncher. Share hands off to an
 * ActionClickListener built with this sheet. Logout calls the activity's logout. The sheet must be
 * hosted by a ProfileActivity.
 */
package app.account

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.backnav.ActionClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.wellero.android.R
import com.wellero.android.profile.ProfileActivity
import com.wellero.android.profile.SettingActivity

/**
 * The profile's account sheet: settings, the share form (ActionClickListener kind 5) and logout.
 */
class AccountSheetFragment : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "AccountSheetFragment"
    }

    /**
     * False both before the dialog exists, when dialog is null, and once it has been hidden.
     */
    val isShowing: Boolean get() = dialog?.isShowing == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_account_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Any other host activity makes this cast throw ClassCastException as soon as the sheet's
        // view is created.
        val profile = requireActivity() as ProfileActivity
        view.findViewById<View>(R.id.settings).setOnClickListener {
            profile.settingLauncher.launch(Intent(profile, SettingActivity::class.java))
            // The sheet closes only after the launch call has been made.
            dismiss()
        }
        view.findViewById<View>(R.id.share_form).setOnClickListener(ActionClickListener(5, this))
        // Logout runs on the activity first, then the sheet closes.
        view.findViewById<View>(R.id.logout).setOnClickListener {
            profile.logout()
            dismiss()
        }
    }
}
