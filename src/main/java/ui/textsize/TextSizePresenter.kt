package ui.textsize

import android.content.Context
import android.preference.PreferenceManager
import app.textblock.TextBlockDialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.wellero.android.App
import com.wellero.android.R
import com.wellero.android.databinding.TextblockMenuBinding
import com.wellero.android.model.TextBlockTextSize

/**
 * Holds the settings dialog that the text block menu and the reading-mode menu are shown in; host is
 * the screen that opened it (the TextBlockDialogFragment, or the reader's ReaderPdfCallback).
 */
class TextSizePresenter(val context: Context, type: Int) {
    val dialog = MaterialDialog(context)
    var host: Any? = null

    /**
     * Persists the chosen size, then pushes it to the open text-block dialog when a host is set.
     */
    fun setTextSize(textSize: TextBlockTextSize) {
        val fontSize = textSize.value
        val app = App.instance
        val appContext = App.appContext
        val sharedPreferences = appContext.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(appContext), 0)
        if (sharedPreferences != null) {
            val editor = sharedPreferences.edit()
            editor.putFloat("textblock_font_size", fontSize)
            // commit writes synchronously, so the size is on disk before the view model is
            // updated.
            editor.commit()
        }
        // host must be null or the TextBlockDialogFragment. Anything else throws
        // ClassCastException.
        val textBlockDialog = host as TextBlockDialogFragment?
        if (textBlockDialog != null) {
            val textBlockViewModel = textBlockDialog.textBlockViewModel
            textBlockViewModel.textSize.setValue(textSize)
        }
    }

    /**
     * Exactly one of large, medium and small gets the highlight.
     */
    fun updateBackgrounds(binding: TextblockMenuBinding, value: Float) {
        val large = binding.largeFont
        val medium = binding.mediumFont
        val small = binding.smallFont
        val ctx = context
        // Float values are compared for exact equality. Any other value highlights small, the same
        // as SMALL.
        when (value) {
            TextBlockTextSize.SMALL.value -> {
                small.background = ctx.getDrawable(R.drawable.rounded_rectangle)
                medium.background = null
                large.background = null
            }
            TextBlockTextSize.MEDIUM.value -> {
                medium.background = ctx.getDrawable(R.drawable.rounded_rectangle)
                small.background = null
                large.background = null
            }
            TextBlockTextSize.LARGE.value -> {
                large.background = ctx.getDrawable(R.drawable.rounded_rectangle)
                small.background = null
                medium.background = null
            }
            else -> {
                small.background = ctx.getDrawable(R.drawable.rounded_rectangle)
                medium.background = null
                large.background = null
            }
        }
    }
}
