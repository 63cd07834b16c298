package ui.textsize

import android.content.Context
import android.widget.TextView
import app.common.Notifier
import app.prefs.PreferencesFileName
import app.reader2.TaggedDelegate
import app.textblock.TextBlockDialogFragment
import app.util3.AndroidUtils
import app.views.FragmentTagListBinding
import com.wellero.android.App
import com.wellero.android.R
import com.wellero.android.model.TextBlockTextSize

class TextSizePresenter(context: Context, type: Int) : Notifier(context, type) {
    var host: Any? = null

    /**
     * Persists the chosen size, then pushes it to the open text-block dialog when a host is set.
     */
    fun setTextSize(textSize: TextBlockTextSize) {
        val fontSize = textSize.value
        val app = App.instance
        val appContext = AndroidUtils.appContext()
        val sharedPreferences = appContext.getSharedPreferences(PreferencesFileName.defaultName(appContext), 0)
        if (sharedPreferences != null) {
            val editor = sharedPreferences.edit()
            editor.putFloat("textblock_font_size", fontSize)
            // commit writes synchronously, so the size is on disk before the view model is
            // updated.
            editor.commit()
        }
        // host must be null or a TaggedDelegate whose delegate is a TextBlockDialogFragment.
        // Anything else throws ClassCastException.
        val taggedDelegate = host as TaggedDelegate?
        if (taggedDelegate != null) {
            val textBlockViewModel = (taggedDelegate.delegate as TextBlockDialogFragment).textBlockViewModel
            textBlockViewModel.textSize.setValue(textSize)
        }
    }

    /**
     * Binding slots are read as first = large, second = medium, third = small. Exactly one of them
     * gets the highlight.
     */
    fun updateBackgrounds(binding: FragmentTagListBinding, value: Float) {
        val large = binding.first as TextView
        val medium = binding.second as TextView
        val small = binding.third as TextView
        val ctx = context as Context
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
