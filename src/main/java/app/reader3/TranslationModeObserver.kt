/*
 * Saves each new translation mode under a per-user preference key. It then sets owner.spare to the
 * stored free or AI result for owner.mode, or to null for any other mode.
 */
package app.reader3

import androidx.lifecycle.Observer
import app.util.AppUtils
import com.wellero.android.model.TranslationMode

class TranslationModeObserver(val owner: TranslateViewModel) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // A value that is not a TranslationMode makes this cast throw.
        val mode = value as TranslationMode
        val key = "${AppUtils.getPrefString("current_user_id")}_translation_mode"

        AppUtils.setIntPref(mode.value, key)
        owner.spare.value =
        when(owner.mode.value) {
                TranslationMode.Free -> owner.freeResult.value
                TranslationMode.AI -> owner.aiResult.value
                else -> null
        }
    }
}
