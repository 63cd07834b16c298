/*
 * Runs one of three click actions chosen by kind, casting first, second and third to the types
 * that action needs. Kind 0 shares a link through IWXAPI, kind 1 opens a highlight color picker,
 * and any other kind turns a text-block selection into a yellow PDF highlight. Arguments of the
 * wrong types for the kind make the casts throw on click, not at construction.
 */
package app.backnav

import android.view.View
import android.widget.Toast
import app.reader2.EditHighlightFragment
import app.reader2.HighlightColorListener
import app.textblock.TextBlockDialogFragment
import app.ui.binding.HighlightItemBindingBase
import app.util.AppUtils
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.model.PDFSelection
import com.wellero.android.R
import com.wellero.android.model.Highlight
import com.wellero.android.model.TextBlockReadingMode
import com.wellero.android.profile.PCIntroActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI

class ClickActionListener(
    val first: Any,
    val second: Any,
    val third: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val wrapper = first as IWXAPI
                val activity = second as PCIntroActivity
                // The same string serves as the shared page's URL and as its description.
                val qr = third as String
                val title = activity.getString(R.string.share_title)

                val webpage = WXWebpageObject()
                webpage.webpageUrl = qr

                val msg = WXMediaMessage()
                msg.mediaObject = webpage
                msg.title = title
                msg.description = qr

                val req = SendMessageToWX.Req()
                // A millisecond timestamp plus a fixed suffix gives each share request its own
                // transaction tag.
                req.transaction = "${System.currentTimeMillis()}text"
                req.message = msg
                req.scene = 0

                wrapper.sendReq(req)
            }
            1 -> {
                val fragment = first as EditHighlightFragment
                val highlight = second as Highlight
                val binding = third as HighlightItemBindingBase
                val ctx = fragment.context
                // A detached fragment has no context, so the click is ignored.
                if (ctx != null) {
                    AppUtils.showColorPicker(ctx, view, HighlightColorListener(highlight, binding, fragment))
                }
            }
            else -> {
                val fragment = first as TextBlockDialogFragment
                val qr = second as PDFSelection
                val title = third as PDFView

                val viewModel = fragment.textBlockViewModel
                // scrollOffset and pageIndex act below as start and end indexes into pageOffsets.
                // When they are equal the range is empty, so a hint appears and no highlight is
                // made.
                if (viewModel.scrollOffset == viewModel.pageIndex) {
                    val ctx = fragment.requireContext()
                    val msg = ctx.getString(R.string.create_highlight_hint)
                    Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
                    return
                }

                if (viewModel.readingMode.value == TextBlockReadingMode.TranslatedText) {
                    val ctx = fragment.requireContext()
                    val msg = ctx.getString(R.string.change_text_hint)
                    Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
                    return
                }

                val readerViewModel = fragment.readerViewModel
                val directIntArray = readerViewModel.pageOffsets
                // Without page offsets the click does nothing.
                if (directIntArray != null) {
                    val blockViewModel = fragment.textBlockViewModel
                    val startIndex = directIntArray[blockViewModel.scrollOffset] + qr.startCharIndex
                    // An end index equal to the array size reads past the last offset. For
                    // example, offsets [0, 40, 95] with startCharIndex 1000, scrollOffset 1 and
                    // pageIndex 3 give start 1040 and end 95 + 1000 + 1 = 1096, while pageIndex 2
                    // would give end 1095.
                    val endIndex = if (blockViewModel.pageIndex == directIntArray.size) {
                        (directIntArray.lastOrNull() ?: throw NoSuchElementException("Array is empty.")) + qr.startCharIndex + 1
                    } else {
                        directIntArray[blockViewModel.pageIndex] + qr.startCharIndex
                    }

                    val pdfSelection = title.createPdfSelection(startIndex, endIndex)
                    // A null selection adds no highlight.
                    if (pdfSelection != null) {
                        val color = fragment.resources.getColor(R.color.yellow, fragment.requireContext().theme)
                        fragment.readerViewModel.addHighlight(pdfSelection, color)
                    }
                }
            }
        }
    }
}
