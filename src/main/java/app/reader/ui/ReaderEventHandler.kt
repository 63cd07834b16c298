/*
 * Routes values from the reader's observed data into view and view model updates, with the branch
 * fixed by the type given at construction. Each instance is a one-argument function, so the caller
 * must pass the kind of value its type casts to; any other kind throws. Result values are
 * unwrapped into Success or Error: successes drive the PDF view, fragments or page widgets, and
 * errors mostly become long toasts built from the error's message resource. A private extension
 * converts stored highlights into the PDF view's highlight model, dividing every coordinate by
 * 1.3333.
 */
package app.reader.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.Toast
import app.reader2.EditHighlightFragment
import app.reader2.PaperDetailFragment
import app.reader2.PaperListFragment
import com.github.barteksc.pdfviewer.model.PDFHighlight
import com.github.barteksc.pdfviewer.model.TextSelection
import com.wellero.android.R
import com.wellero.android.model.Highlight
import com.wellero.android.model.MarkdownFontSize
import com.wellero.android.model.MarkdownInitState
import com.wellero.android.model.PageListResult
import com.wellero.android.model.Paper
import com.wellero.android.model.ReaderMode
import com.wellero.android.payment.PaymentActivity
import com.wellero.android.reader.ReaderActivity
import java.util.ArrayList
import app.result.Error
import app.result.Result
import app.result.Success

class ReaderEventHandler(private val activity: ReaderActivity, private val type: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (type) {
            // Type 0: a successful result's value becomes the PDF view's text block list, while
            // errors and null are ignored.
            0 -> {
                (value as Result?)?.let { result ->
                    when (result) {
                        is Success<*> -> {
                            activity.binding.pdfView.setTextBlockList(result.value as List<Nothing>)
                        }
                        else -> {}
                    }
                }
            }

            // Type 1: the same list feeds both readers, the PDF view through the converted model
            // and the markdown side through the view model, with yellow as the color for
            // highlights that store none.
            1 -> {
                val highlightList = (value as List<Highlight>)
                val color = activity.getColor(R.color.yellow)
                activity.binding.pdfView.setHighlightList(highlightList.toPDFHighlightList(color))
                activity.viewModel.toMarkdownHighlights(color, highlightList)
            }

            2 -> {
                (value as Result?)?.let { result ->
                    when (result) {
                        is Error -> {
                            val message: String = activity.getString(result.messageId)
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                        }
                        else -> {}
                    }
                }
            }

            // Type 3: the success value must be a Parcelable, handed to the edit fragment under
            // the highlight key.
            3 -> {
                (value as Result?)?.let { result ->
                    when (result) {
                        is Success<*> -> {
                            val args = Bundle()
                            args.putParcelable(
                                "highlight",
                                result.value as Parcelable
                            )
                            activity.showFragment(EditHighlightFragment::class.java.name, args, false)
                        }
                        is Error -> {
                            val message: String = activity.getString(result.messageId)
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                        }
                        else -> {}
                    }
                }
            }

            4 -> {
                val result = value as Result
                // The loading dialog is dismissed before branching, so it closes on success and on
                // error alike.
                activity.loadingHolder?.dismiss()
                when (result) {
                    is Success<*> -> {
                        val pageList: PageListResult = result.value as PageListResult
                        val paperList: List<Paper> = pageList.results
                        val args = Bundle()
                        // need_back is put only when the view model asks for it; each branch that
                        // shows a fragment passes the flag along and then resets it to false, so
                        // it applies to one navigation only.
                        if (activity.viewModel.needBack) {
                            args.putBoolean("need_back", true)
                        }
                        // With exactly one paper a non-empty DOI is sent alone under doi; a null
                        // or empty DOI sends the whole Paper under paper instead.
                        if (paperList.isNotEmpty() && paperList.size == 1) {
                            //只有一个论文，进入详情页
                            paperList[0].doi.let {
                                if (it.isNullOrEmpty()) {
                                    args.putParcelable("paper", paperList[0])
                                } else {
                                    args.putString("doi", it)
                                }
                            }

                            activity.showFragment(
                                PaperDetailFragment::class.java.name,
                                args,
                                activity.viewModel.needBack
                            )
                            activity.viewModel.needBack = false
                        } else if (paperList.size > 1) {
                            //多篇论文，使用title比较
                            val title: String = pageList.title
                            // Similarity is a Jaccard ratio over sets of distinct lowercase
                            // characters, scaled to 0..100. For example, title "abc" against paper
                            // title "abd" gives {a,b} over {a,b,c,d}, so 2 / 4 * 100 = 50. Papers
                            // sharing no character score 0 and are dropped; the rest are sorted
                            // best first.
                            val recommendPaperList = paperList.mapIndexed { _, paper ->
                                paper to paper.title.lowercase().toSet()
                            }.mapNotNull { (paper, paperSet) ->
                                val titleSet = title.lowercase().toSet()
                                val intersection = paperSet.intersect(titleSet).size.toDouble()
                                val union = paperSet.union(titleSet).size.toDouble()
                                val ratio = intersection / union * 100
                                if (ratio > 0.0) {
                                    paper to ratio
                                } else {
                                    null
                                }
                            }.sortedByDescending { it.second }
                            // Only a top score above 90 jumps straight to that paper's details;
                            // otherwise the full list, unranked and unfiltered, goes to the list
                            // fragment.
                            if (recommendPaperList.isNotEmpty() && recommendPaperList[0].second > 90.0) {
                                //如果相似度排名第一的标题大于0.9，直接跳转到详情页
                                args.putParcelable("paper", recommendPaperList[0].first)
                                activity.showFragment(
                                    PaperDetailFragment::class.java.name,
                                    args,
                                    activity.viewModel.needBack
                                )
                                activity.viewModel.needBack = false
                            } else {
                                args.putParcelableArrayList(
                                    "paper_list",
                                    ArrayList<Paper>(paperList)
                                )
                                activity.showFragment(
                                    PaperListFragment::class.java.name,
                                    args,
                                    activity.viewModel.needBack
                                )
                                activity.viewModel.needBack = false
                            }
                        } else {
                            // An empty list shows the same failure message as an error result.
                            val message: String =
                                activity.getString(R.string.get_paper_list_failed)
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                        }
                    }
                    else -> {
                        val message: String = activity.getString(R.string.get_paper_list_failed)
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                    }
                }
            }

            // Type 5 swaps the widgets for the chosen mode. Hidden PDF and markdown widgets use
            // INVISIBLE, keeping their layout space, while the markdown toolbar is removed from
            // layout with GONE.
            5 -> {
                when (value as ReaderMode) {
                    ReaderMode.PDF -> {
                        activity.binding.pdfView.visibility =
                            View.VISIBLE
                        activity.binding.pdfControls.visibility =
                            View.VISIBLE
                        activity.binding.pageIndicator.visibility =
                            View.VISIBLE
                        activity.binding.markdownView.visibility =
                            View.INVISIBLE
                        activity.binding.markdownContainer.visibility =
                            View.INVISIBLE
                        activity.binding.markdownToolbar.visibility =
                            View.GONE
                        activity.viewModel.updateDisplayMode()
                    }
                    ReaderMode.MARKDOWN -> {
                        activity.binding.pdfView.visibility =
                            View.INVISIBLE
                        activity.binding.pdfControls.visibility =
                            View.INVISIBLE
                        activity.binding.pageIndicator.visibility =
                            View.INVISIBLE
                        activity.binding.markdownContainer.visibility =
                            View.VISIBLE
                        // The markdown view is shown only once its reader is initialized;
                        // otherwise only the container becomes visible and loading starts again.
                        when (activity.viewModel.markdownInitState.value) {
                            is MarkdownInitState.Success -> {
                                activity.binding.markdownView.visibility =
                                    View.VISIBLE
                                activity.viewModel.updateDisplayMode()
                                activity.binding.markdownToolbar.visibility =
                                    if (activity.viewModel.isMarkdownToolbarVisible()) View.VISIBLE else View.GONE
                            }
                            else -> {
                                //如果没有初始化markdown阅读器，则重新加载
                                activity.viewModel.loadMarkdown()
                            }

                        }
                    }
                }
            }

            6 -> {
                val newPage = value as Int
                val binding = activity.binding
                val textView = binding.pageNumberView
                val pdf = binding.pdfView
                // Type 6: the value is a zero-based page index, and jumpTo is called only when it
                // differs from the view's current page.
                if (newPage != pdf.currentPage) {
                    pdf.jumpTo(newPage)
                }
                val page = (newPage + 1).toString()
                if (textView.text != page) {
                    textView.text = page
                    // The label width fits the text plus horizontal padding but is never less than
                    // its height. For example, text 20 px wide with 8 px padding on each side
                    // gives 36; with a height of 48 the width becomes 48.
                    val spacing = textView.paint.measureText(page) + textView.paddingStart + textView.paddingEnd
                    if (spacing < textView.height) {
                        textView.width = textView.height
                    } else {
                        textView.width = spacing.toInt()
                    }
                    textView.gravity = Gravity.CENTER_HORIZONTAL
                }
            }

            7 -> {
                // Type 7 maps 0, 1 and 2 to small, medium and large markdown font sizes; any other
                // integer is ignored.
                when (value as Int) {
                    0 -> {
                        activity.viewModel.setFontSize(MarkdownFontSize.SMALL)
                    }
                    1 -> {
                        activity.viewModel.setFontSize(MarkdownFontSize.MEDIUM)
                    }
                    2 -> {
                        activity.viewModel.setFontSize(MarkdownFontSize.LARGE)
                    }
                }
            }

            8 -> {
                // Type 8 uses startActivity, so no result comes back, unlike the payment launcher
                // used on click.
                activity.startActivity(Intent(activity, PaymentActivity::class.java))
            }

            9 -> {
                activity.binding.pageCountView.text = " / ${value as Int}"
            }
            
            // Type 10: a successful result's list becomes the PDF view's extraction list; an error
            // shows its message.
            10 -> {
                (value as Result?)?.let { result ->
                    when (result) {
                        is Success<*> -> {
                            activity.binding.pdfView.setExtractionList(result.value as List<Nothing>)
                        }
                        is Error -> {
                            val message: String = activity.getString(result.messageId)
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                        }
                        else -> {}
                    }
                }
            }

            else -> {
                // Any other type ignores the value and switches the view model to markdown mode.
                activity.viewModel.readerMode.value = ReaderMode.MARKDOWN
            }
        }
    }

}

/**
 * An empty input returns early with an empty list.
 */
private fun List<Highlight>.toPDFHighlightList(color: Int): List<PDFHighlight> {
    if (isEmpty()) {
        return emptyList()
    }
    return map { highlight ->
        // Highlights without a stored color fall back to the given color as #rrggbb
        val highlightColor = highlight.color ?: String.format(
            "#%02x%02x%02x",
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )
        // Each rect string is "top,left,width,height"
        val rects = highlight.rects?.map { rectString ->
            val parts = rectString.split(",")
            // A string that does not split into exactly four parts becomes a null entry, and a
            // non-numeric part throws NumberFormatException. For example, "40,80,120,20" gives
            // about top 30, left 60, width 90 and height 15, so RectF(60, 30, 150, 45).
            if (parts.size == 4) {
                val top = parts[0].toFloat() / 1.3333f
                val left = parts[1].toFloat() / 1.3333f
                val width = parts[2].toFloat() / 1.3333f
                val height = parts[3].toFloat() / 1.3333f
                RectF(left, top, left + width, height + top)
            } else {
                null
            }
        }
        val selections = highlight.text_selections?.map { selection ->
            val rect = selection.rect
            // Selection rects store left, top, width and height; right and bottom are summed
            // first, then every edge gets the same division.
            TextSelection(
                selection.page,
                selection.text,
                RectF(
                    rect.left.toFloat() / 1.3333f,
                    rect.top.toFloat() / 1.3333f,
                    (rect.width + rect.left).toFloat() / 1.3333f,
                    (rect.height + rect.top).toFloat() / 1.3333f
                )
            )
        }
        // A missing highlight type defaults to 1, and rects and selections stay null when the
        // stored highlight has none.
        PDFHighlight(
            highlight.id,
            highlight.page,
            highlight.highlight_type ?: 1,
            highlightColor,
            rects,
            highlight.image_url,
            selections
        )
    }
}
