/*
 * Serves as both the click handler for the language preference and the result callback for the
 * language picker. A click opens LanguageSelectionActivity through the fragment's
 * languageLauncher. An OK result that carries a Language saves it locally, shows its name as the
 * preference summary, and sends its google_code to the user settings through the view model's
 * repository.
 */
package app.share

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.viewModelScope
import androidx.preference.Preference
import com.wellero.android.model.Language
import com.wellero.android.model.UserSettings
import com.wellero.android.profile.LanguageSelectionActivity
import kotlinx.coroutines.launch
import app.util.AppUtils

class LanguageSettingListener(private val fragment: SettingsFragment) :
    Preference.OnPreferenceClickListener, ActivityResultCallback<ActivityResult> {

    override fun onPreferenceClick(preference: Preference): Boolean {
        val intent = Intent(fragment.activity, LanguageSelectionActivity::class.java)
        fragment.languageLauncher.launch(intent)
        // Returning true marks the click as handled.
        return true
    }

    override fun onActivityResult(result: ActivityResult) {
        // A cancelled result, or one without the selected_language extra, changes nothing.
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { intent ->
                // Handle the selected language
                AppUtils.getParcelableExtra(intent, "selected_language", Language::class.java)?.let { selectedLanguage ->
                    // Save the selected language
                    AppUtils.saveObject("translate_language", selectedLanguage)
                    val preference = fragment.findPreference<Preference>("translate_language")
                    // If the preference is not found, only the summary update is skipped.
                    preference?.summary = selectedLanguage.name
                    // Update the translation language in the SettingViewModel
                    val viewModel = fragment.settingViewModel
                    // The update runs in viewModelScope, so it is not tied to the settings
                    // fragment's lifecycle; only the second UserSettings field is filled.
                    viewModel.viewModelScope.launch {
                        viewModel.repository.updateUserSettings(UserSettings(null, selectedLanguage.google_code, null))
                    }
                }
            }
        }
    }
}
