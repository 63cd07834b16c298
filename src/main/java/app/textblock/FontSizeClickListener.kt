package app.textblock

import android.view.View
import com.wellero.android.databinding.TextblockMenuBinding
import com.wellero.android.model.TextBlockTextSize
import ui.textsize.TextSizePresenter

/**
 * A font size of the text block menu: index 0, 1 and 2 pair with small, medium and large.
 */
class FontSizeClickListener(
    val presenter: TextSizePresenter,
    val binding: TextblockMenuBinding,
    val index: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val size = TextBlockTextSize.entries[index]
        presenter.setTextSize(size)
        presenter.updateBackgrounds(binding, size.value)
    }
}
