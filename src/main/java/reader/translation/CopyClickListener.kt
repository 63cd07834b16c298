/*
 * Handles clicks in the reader's translation panel. One kind adds a yellow highlight over the
 * reader view model's current selection. The other puts the text last sent for translation on the
 * clipboard. A clipboard failure caused by TransactionTooLargeException, directly or as the cause,
 * leads to a retry with the first 200000 characters and a long toast. Any other failure is only
 * logged. The copy path reaches Context through fragment.context, so a click after detachment
 * copies nothing, while the highlight path uses requireContext, which throws when the fragment is
 * not attached.
 */
package reader.translation

import android.os.TransactionTooLargeException
import android.util.Log
import android.view.View
import android.widget.Toast
import app.util.AppUtils
import com.github.barteksc.pdfviewer.model.PDFSelection
import com.wellero.android.R

// Dispatches on kind: 0 highlights the current selection, otherwise copies the original text last
// sent for translation
class CopyClickListener(
    private val readerFragment: TranslationFragment,
    private val kind: Int,
) : View.OnClickListener {
    /**
     * Kind 0 highlights the current selection in yellow. Any other kind copies the original text of
     * the translation.
     */
    override fun onClick(
        view: View,
    ) {
        when (kind) {
            0 -> {
                val fragment = readerFragment
                // The selection is cast to a nullable PDFSelection, so no selection reaches
                // addHighlight as null. The yellow color is resolved against the current theme.
                fragment.readerViewModel.addHighlight(
                    fragment.readerViewModel.selection.value as PDFSelection?,
                    fragment.resources.getColor(
                        R.color.yellow,
                        fragment.requireContext().theme,
                    ),
                )
                return
            }

            else -> {
                val fragment = readerFragment
                val text = fragment.translationViewModel.lastText
                // Nothing happens when lastText is null.
                if (text != null) {
                    try {
                        fragment.context?.let {
                            AppUtils.copyToClipboard(
                                it,
                                text,
                            )
                        }
                    } catch (e: Exception) {
                        // Handle TransactionTooLargeException or other clipboard errors
                        if (e !is TransactionTooLargeException &&
                            e.cause !is TransactionTooLargeException
                        ) {
                            // Neither the exception nor its cause is a
                            // TransactionTooLargeException, so the failure is only logged and the
                            // user sees no message.
                            Log.e(
                                "IxriDex",
                                "copy failed: $e",
                            )
                        } else if (text.length > 200000) {
                            // Try to copy only the first 200000 characters of the text
                            try {
                                // Keeps characters 0 to 199999. For example, a 250000-character
                                // text is cut to its first 200000 characters before the second
                                // copy attempt.
                                val truncatedText = text.substring(0, 200000)
                                fragment.context?.let {
                                    AppUtils.copyToClipboard(
                                        it,
                                        truncatedText,
                                    )
                                }
                                // The copy_text_too_large toast is shown only when the truncated
                                // copy returned without throwing.
                                fragment.context?.let {
                                    Toast
                                        .makeText(
                                            it,
                                            it.getString(R.string.copy_text_too_large),
                                            Toast.LENGTH_LONG,
                                        ).show()
                                }
                            } catch (e2: Exception) {
                                // The truncated copy also failed, so only the generic failure
                                // toast is shown.
                                fragment.context?.let {
                                    Toast
                                        .makeText(
                                            it,
                                            it.getString(R.string.copy_failed),
                                            Toast.LENGTH_LONG,
                                        ).show()
                                }
                            }
                        } else {
                            // The text is 200000 characters or shorter, so truncating cannot make
                            // it smaller, and the copy is reported as failed.
                            fragment.context?.let {
                                Toast
                                    .makeText(
                                        it,
                                        it.getString(R.string.copy_failed),
                                        Toast.LENGTH_LONG,
                                    ).show()
                            }
                        }
                    }
                }
                return
            }
        }
    }
}
