/*
 * Runs one of several deferred UI actions as a Runnable, picked by the integer kind, with target
 * as the receiver and argument as its data. Both values are untyped and cast inside the chosen
 * branch, so a mismatched pair throws ClassCastException only when run executes. Kind 0 forwards
 * changed text to a view callback, kinds 23 and 25 show the soft keyboard for a text field, and
 * kind 24 handles one message from the markdown view's script bridge. Every other kind starts a
 * payment and sends its outcome through the payment activity's handler. Instances share no state;
 * each holds only its three constructor values.
 */
package app.task

import android.content.Context
import android.os.Message
import android.preference.PreferenceManager
import android.util.Log
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.alipay.sdk.app.PayTask
import com.google.android.material.textfield.TextInputEditText
import com.wellero.android.App
import com.wellero.android.R
import com.wellero.android.customView.DebouncedAutoCompleteTextView
import com.wellero.android.model.MarkdownJsBridge
import com.wellero.android.model.MarkdownJsMessage
import com.wellero.android.model.PurchaseGoodsResponse
import com.wellero.android.payment.PaymentActivity
import com.wellero.android.reader.ReaderActivity
import com.wellero.android.reader.markdown.MarkdownView
import kotlinx.coroutines.launch
import reader.tagsheet.AddTagSheet
import ui.DataHolder
import com.wellero.android.databinding.SheetAddTagBinding
import app.data.SessionTracker
import app.reader.ui.ReaderActivityHolder
import app.result.Result
import app.result.Success
import app.util.AppUtils
import app.markdown.TextFinder
import app.upload.UploadSuspendLambda
import app.reader3.ReaderInitCoroutine
import readingtime.SearchMode
import reader.translation.TranslationFragment

class DispatchTask(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val argument: Any?,
) : Runnable {
    override fun run() {
        // Kinds 0, 23, 24 and 25 have their own branches; any other value, negative ones included,
        // falls to the payment branch.
        when (kind) {
            0 -> {
                val view = target as DebouncedAutoCompleteTextView
                val s = argument as CharSequence
                // When onTextChangedCallback is null the safe call skips the invocation; otherwise
                // the callback receives the text as a String.
                view.onTextChangedCallback?.invoke(s.toString())
            }
            23 -> {
                val holder = target as DataHolder
                // The input dialog's binding (SessionTracker kind 5) keeps its text field in value.
                val dialogViews = argument as SessionTracker
                // The keyboard service is looked up through the holder's target, which must be a
                // FragmentActivity; SHOW_IMPLICIT asks for the keyboard without forcing it.
                val imm = (holder.target as FragmentActivity)
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(dialogViews.value as TextInputEditText, InputMethodManager.SHOW_IMPLICIT)
            }
            24 -> {
                val view = target as MarkdownView
                val message = argument as MarkdownJsMessage
                // Every action below needs the reader activity. Without a jsMessageListener the
                // message is dropped, and a listener that is not a ReaderActivityHolder throws.
                val context = view.jsMessageListener?.let { (it as ReaderActivityHolder).activity } ?: return
                when (message.action) {
                    // Once the page script reports it is ready, three steps run: stored highlights
                    // are converted with the yellow color, page-dependent work is launched, and
                    // the markdown font size is initialised.
                    MarkdownJsBridge.JS_INITIALIZED.value -> {
                        val s = context.viewModel
                        val high = s.highlightListState.value
                        // If the highlight list has not been loaded yet, no conversion happens
                        // here.
                        if (high != null) {
                            s.toMarkdownHighlights(
                                context.getColor(R.color.yellow),
                                high
                            )
                        }

                        val v = context.viewModel
                        // Maps the stored ui_language preference to a language code: zh-CN gives
                        // zh-Hans, zh-TW gives zh-Hant, and any other value, or none stored, gives
                        // en.
                        val tl = App.appContext.let { c ->
                            val p = c.getSharedPreferences(
                                PreferenceManager.getDefaultSharedPreferencesName(c),
                                Context.MODE_PRIVATE
                            )
                            val s = p?.getString(
                                "ui_language",
                                null
                            )
                            when (s) {
                                "zh-CN" -> "zh-Hans"
                                "zh-TW" -> "zh-Hant"
                                else -> "en"
                            }
                        }
                        // Launches only when pageIndex holds a value; for example, page 3 with
                        // zh-Hant starts UploadSuspendLambda(3, "zh-Hant", v) in viewModelScope,
                        // which is cancelled when the view model is cleared.
                        v.pageIndex.value?.let { page ->
                            val t = page.toInt()
                            v.viewModelScope.launch(block = UploadSuspendLambda(t, tl, v))
                        }

                        val u = context.viewModel
                        u.viewModelScope.launch { ReaderInitCoroutine(u).initMarkdownFontSize() }
                    }
                    MarkdownJsBridge.CLICK_HIGHLIGHT.value -> {
                        // as? Number accepts any numeric type the bridge delivers and toInt
                        // truncates, so 7.0 becomes 7; a missing or non-numeric id ends the
                        // handling.
                        val id = message.data["id"] as? Number ?: return
                        ReaderActivity.openHighlight(context, id.toInt())
                    }
                    MarkdownJsBridge.CREATE_HIGHLIGHT.value -> {
                        val text = message.data["text"] as? String ?: return
                        val page = message.data["page"] as? Number ?: return
                        // The selected text is searched for in the plain text of the given page;
                        // if that page has no text, no highlight is made.
                        val pageText =
                            context.binding.pdfView.getPageText(page.toInt()) ?: return
                        // DEFAULT tries the exact lookup first, then the fuzzy one.
                        val mode = SearchMode.DEFAULT
                        val loc: IntRange? = when (mode) {
                            SearchMode.EXACT -> TextFinder.exact(pageText, text)
                            SearchMode.FUZZY -> TextFinder.fuzzy(pageText, text, null)
                            SearchMode.DEFAULT -> {
                                TextFinder.exact(pageText, text)
                                    ?: TextFinder.fuzzy(pageText, text, null)
                            }
                        }
                        // If neither lookup finds the text, nothing is added. The range is
                        // inclusive, so a match at 10..14 is passed as start 10 and end 15.
                        if (loc != null) {
                            val selection =
                                context.binding.pdfView.createPdfSelection(
                                    loc.first,
                                    loc.last + 1
                                )
                            context.viewModel.addHighlight(selection, context.getColor(R.color.yellow))
                        }
                    }
                    MarkdownJsBridge.TRANSLATE.value -> {
                        val text = message.data["text"] as? String ?: return
                        // Empty selections and text that AppUtils.containsChinese flags are
                        // ignored, so no translation view opens for them.
                        if (text.isNotEmpty() && !AppUtils.containsChinese(text)) {
                            var process = AppUtils.sanitizeText(text)

                            // remove latex
                            try {
                                // unwrap $...$ and \(...\)
                                val regex1 = "\\$(.*?)\\$|\\\\\\((.*?)\\\\\\)".toRegex()
                                // Only one of the two groups takes part in a match, and the other
                                // yields an empty string, so joining them keeps the inner text:
                                // both $x$ and \(x\) become x.
                                process = regex1.replace(process) { it.groupValues[1] + it.groupValues[2] }

                                // unwrap \command{...}
                                val regex2 = """\\[a-zA-Z]+\{([^}]+)\}""".toRegex()
                                // Keeps only the braced argument, so \textbf{bold} becomes bold;
                                // the argument ends at the first closing brace.
                                process = regex2.replace(process) { it.groupValues[1] }

                                // convert common latex symbols to unicode
                                for ((latex, uni) in mapOf(
                                    """\\chi""" to "χ",
                                    """\\alpha""" to "α",
                                    """\\beta""" to "β",
                                    """\\gamma""" to "γ",
                                    """\\mathrm""" to "",
                                    """\\mathbf""" to "",
                                    """\\mathcal""" to "",
                                    """\\mathbb""" to "",
                                    """\\textit""" to "",
                                    """\\textbf""" to "",
                                )) {
                                    // Each key is a regex for one literal backslash command.
                                    // Traced through, "Let $\alpha + \beta$ hold" becomes "Let
                                    // \alpha + \beta hold" after the first pass and "Let α + β
                                    // hold" here, while font commands are simply dropped.
                                    process = process.replace(latex.toRegex(), uni)
                                }

                                // remove remaining latex command
                                process = "\\\\[a-zA-Z]+".toRegex().replace(process, "")
                                // Any command still left is deleted, then runs of whitespace
                                // collapse to one space and both ends are trimmed.
                                process = process.replace("\\s+".toRegex(), " ").trim()
                            } catch (e: Exception) {
                                // On an exception the text keeps whatever steps finished before
                                // it, and that partly cleaned text is still used below.
                                Log.e("IxriDex", "removeLatex e=$e")
                            }

                            // The cleaned text is stored in the view model first, so the
                            // translation view shown next can read it.
                            context.viewModel.selectedText.value = process
                            // Large screens show the translation fragment inside the activity;
                            // other screens open it through openTranslation.
                            if (AppUtils.isLargeScreen(context)) {
                                context.showFragment(
                                    TranslationFragment::class.java.name,
                                    null,
                                    false
                                )
                            } else {
                                context.openTranslation()
                            }
                        }
                    }
                    MarkdownJsBridge.UPDATE_PAGE.value -> {
                        val pi = (message.data["page"] as? Number)?.toInt() ?: return
                        val viewModel = context.viewModel
                        // Reporting the page already shown changes nothing and skips the
                        // preference write.
                        if (pi == viewModel.pageIndex.value) return
                        // postValue lets this run off the main thread; observers see the new page
                        // later, on the main thread.
                        viewModel.pageIndex.postValue(pi)
                        // The page is kept per file: a file whose md5sum is abc is stored under
                        // the key abc_page_index.
                        val key = viewModel.userFile.md5sum + "_page_index"
                        AppUtils.setIntPref(pi, key)
                    }
                    MarkdownJsBridge.CLICK_BLANK_AREA.value -> {
                        ReaderActivity.onBlankAreaClick(context)
                    }
                }
            }
            25 -> {
                val sheet = target as AddTagSheet
                val binding = argument as SheetAddTagBinding
                // The keyboard service comes from the sheet's context; requireContext throws if
                // the sheet is not attached.
                val imm = sheet.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(binding.searchTagEdittext as TextInputEditText, InputMethodManager.SHOW_IMPLICIT)
            }
            else -> {
                val activity = target as PaymentActivity
                val result = argument as Result
                // Because payV2 blocks until the payment flow ends, running this branch occupies
                // the calling thread for the whole payment.
                val alipay = PayTask(activity)
                // A result other than Success throws ClassCastException here.
                val request = result as Success<*>
                // The successful value must be a PurchaseGoodsResponse; its pay_order_string is
                // the order handed to payV2.
                val response = request.value as PurchaseGoodsResponse
                // payV2 returns only when the payment flow ends. The result goes through the
                // activity's handler with requestCode, so that handler's thread processes it.
                val payResult = alipay.payV2(response.pay_order_string, true)
                // A new Message is built on each run, and obj carries the payV2 result unchanged
                // for the handler to read.
                val msg = Message()
                msg.what = activity.requestCode
                msg.obj = payResult
                activity.handler.sendMessage(msg)
            }
        }
    }
}
