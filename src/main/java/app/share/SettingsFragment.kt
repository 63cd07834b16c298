/*
 * Shows the preferences from R.xml.preferences and opens the translation language picker. One
 * listener is both the picker's click handler and the receiver of its result. The summary shows
 * the language that is current when the screen is created.
 */
package app.share

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.util.AppUtils
import com.wellero.android.R
import viewmodel.SettingViewModel

/**
 * The preferences of SettingActivity; the translation language is picked in
 * LanguageSelectionActivity.
 */
class SettingsFragment : PreferenceFragmentCompat() {
    private val languageListener = LanguageSettingListener(this)
    /**
     * Registered in a field initializer, so it happens while the fragment is constructed, as the
     * result API requires.
     */
    val languageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), languageListener)
    val settingViewModel: SettingViewModel by lazy { ViewModelProvider(requireActivity())[SettingViewModel::class.java] }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)
        findPreference<Preference>("translate_language")?.apply {
            summary = AppUtils.getTranslateLanguage().name
            onPreferenceClickListener = languageListener
        }
    }
}
