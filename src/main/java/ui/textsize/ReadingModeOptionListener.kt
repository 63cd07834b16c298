package ui.textsize

import android.view.View
import app.reader.ui.ReaderPdfCallback
import com.wellero.android.model.ReaderMode

/**
 * An option of the reading-mode menu: 0 the original PDF, 1 the AI reflow (markdown). It closes
 * the menu and asks the reader (the presenter's host) for that mode.
 */
class ReadingModeOptionListener(
    private val presenter: TextSizePresenter,
    private val option: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        presenter.dialog.dismiss()
        (presenter.host as ReaderPdfCallback).requestReaderMode(if (option == 0) ReaderMode.PDF else ReaderMode.MARKDOWN)
    }
}
