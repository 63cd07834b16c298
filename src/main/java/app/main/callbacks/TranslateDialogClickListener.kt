/*
 * Serves as a dialog button listener whose behaviour is fixed by the kind given at construction;
 * MainResultHandler uses kind 0 for the positive button of the Chinese translation prompt.
 */
package app.main.callbacks

import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.viewModelScope
import app.util.AppUtils
import com.wellero.android.main.MainActivity
import kotlinx.coroutines.launch

// kind 0 switches the translation language to Chinese; any other kind pops the back stack and closes the task
class TranslateDialogClickListener(
    val activity: MainActivity,
    val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                // The language is saved before the coroutine starts, and setActiveLanguage runs
                // only when a language was found for the code.
                val lang = AppUtils.getLanguageByCode("zh-CN")
                AppUtils.saveObject("translate_language", lang)
                val vm = activity.mainViewModel
                vm.viewModelScope.launch {
                    if (lang != null) {
                        vm.setActiveLanguage(lang)
                    }
                }
            }

            else -> {
                val fragmentManager: FragmentManager = activity.supportFragmentManager
                // Pops one back-stack entry if any exists, then finishes the activity and removes
                // its task from recents.
                if (fragmentManager.backStackEntryCount > 0) {
                    val fragmentManager2: FragmentManager = activity.supportFragmentManager
                    fragmentManager2.popBackStack()
                }
                activity.finishAndRemoveTask()
            }
        }
    }
}
