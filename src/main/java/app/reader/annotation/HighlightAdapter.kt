/*
 * Binds each entry of highlights to a highlight_list_item row and gives every control a listener
 * object that holds that row's data. The nullable callbacks readerNav, viewModel and host are read
 * by those listeners only at click time. They may therefore be set after binding, and while one is
 * null its action does nothing.
 */
package app.reader.annotation

import app.backnav.ActionClickListener2
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.wellero.android.R
import com.wellero.android.model.Highlight
import app.ui.binding.HighlightBindingBase
import app.reader.ui.ReaderActivityHolder
import app.reader2.HighlightsTabCallback
import app.util.AppUtils

class HighlightAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * readerNav serves page jumps, viewModel translation requests, and host the saving of colour
     * and note changes.
     */
    var readerNav: ReaderActivityHolder? = null
    var viewModel: HighlightsTabCallback? = null
    var noteViewModel: HighlightsTabCallback? = null
    var host: HighlightsTabCallback? = null
    val highlights = ArrayList<Highlight>()

    override fun getItemCount(): Int {
        return highlights.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        viewHolder as HighlightViewHolder
        val entry = highlights[position]
        val b = viewHolder.binding
        val adapter = viewHolder.adapter
        b.highlight = entry
        val ctx = b.root.context
        // The page is shown as stored, while jumping subtracts 1, so page 5 opens index 4.
        val html = "<u>" + ctx.getString(R.string.page_number, entry.page) + "</u>"
        b.pageLabel.text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        b.pageLabel.setOnClickListener(HighlightClickListener(adapter, entry, 0))

        // The image at image_url is loaded without any disk caching.
        Glide.with(b.root)
            .load(entry.image_url)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .fitCenter()
            .into(b.imageView)
        b.imageView.setOnClickListener(HighlightActionListener(entry, b, 0))

        // Color.parseColor accepts the "#rrggbb" strings ColorPickedCallback writes and throws
        // IllegalArgumentException for unknown formats.
        b.colorView.imageTintList = ColorStateList.valueOf(Color.parseColor(entry.color))
        b.colorView.setOnClickListener(
            ActionClickListener(position, entry, viewHolder, adapter, b))

        // The translate toolbar is hidden if the text contains Chinese, a translation exists, or
        // the target language code is "en". For example, English text with target "fr" and no
        // result shows it.
        val translateHidden = when {
            AppUtils.containsChinese(entry.text) -> true
            entry.translate_result?.isNotEmpty() == true -> true
            AppUtils.getTranslateLanguage().code == "en" -> true
            else -> false
        }
        b.toolbarBinding.root.visibility = if (translateHidden) View.GONE else View.VISIBLE
        b.toolbarBinding.root.setOnClickListener(HighlightClickListener(adapter, entry, 1))

        b.translationCopyButton.visibility =
            if (entry.translate_result.isNullOrEmpty()) View.GONE else View.VISIBLE
        b.translationCopyButton.setOnClickListener(HighlightActionListener(entry, b, 1))
        // A non-empty translation always ends with the toolbar hidden and the copy button shown.
        if (entry.translate_result?.isNotEmpty() == true) {
            b.toolbarBinding.root.visibility = View.GONE
            b.translationCopyButton.visibility = View.VISIBLE
        }

        // Keeps changes in the tag group's layout from animating its parent containers.
        b.tagGroup.layoutTransition.setAnimateParentHierarchy(false)
        b.tagButton.setOnClickListener(ActionClickListener2(b, 8, adapter))
        AppUtils.renderTags(b.root.context, b.tagGroup, entry.tags)

        // Every touch on the card goes to NoteTouchListener, which ends note editing when a press
        // lands outside the notes field.
        b.cardView.setOnTouchListener(NoteTouchListener(b, entry, adapter, position))
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The generated binding for highlight_list_item must extend HighlightBindingBase, or this
        // cast fails.
        val b = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(viewGroup.context), R.layout.highlight_list_item, viewGroup, false
        ).let { binding ->
            binding as HighlightBindingBase
        }
        return HighlightViewHolder(this, this, b)
    }
}
