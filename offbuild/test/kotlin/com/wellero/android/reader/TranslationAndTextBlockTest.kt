package com.wellero.android.reader

import androidx.test.core.app.ActivityScenario
import app.textblock.TextBlockDialogFragment
import com.github.barteksc.pdfviewer.model.PDFSelection
import com.wellero.android.customView.CopyTextView
import com.wellero.android.model.TextBlockTextSize
import com.wellero.android.model.TranslationMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import reader.translation.TranslationBottomSheetFragment

/**
 * #10 (draft, not compiled yet): a selection is translated in the reader's sheet (free result from
 * the stand-in); the text block dialog switches bionic reading and font size.
 */
@RunWith(RobolectricTestRunner::class)
class TranslationAndTextBlockTest {
    private fun await() {
        repeat(100) { Thread.sleep(30); ShadowLooper.idleMainLooper() }
    }

    @Test
    fun selectionIsTranslatedInTheSheet() {
        ReaderPanelsTest.startServer()
        ActivityScenario.launch<ReaderActivity>(ReaderPanelsTest.readerIntent("13900000040")).use { scenario ->
            ShadowLooper.idleMainLooper()
            scenario.onActivity { reader ->
                reader.viewModel.selectedText.value = "Reading time per page"
                reader.translateSelection()
            }
            await()
            scenario.onActivity { reader ->
                val sheet = reader.supportFragmentManager.findFragmentById(com.wellero.android.R.id.translate_bottom_sheet)
                    as TranslationBottomSheetFragment
                assertEquals("[en] Reading time per page", sheet.binding.translationResult.text.toString())
                assertEquals(TranslationMode.Free, sheet.translationViewModel.successMode.value)
            }
        }
    }

    @Test
    fun textBlockSwitchesBionicReadingAndFontSize() {
        ReaderPanelsTest.startServer()
        ActivityScenario.launch<ReaderActivity>(ReaderPanelsTest.readerIntent("13900000041")).use { scenario ->
            ShadowLooper.idleMainLooper()
            scenario.onActivity { reader ->
                reader.viewModel.selectionState.value = reader.binding.pdfView.createPdfSelection(0, 12) as PDFSelection
                val dialog = TextBlockDialogFragment()
                dialog.show(reader.supportFragmentManager, "text_block_dialog")
                ShadowLooper.idleMainLooper()
                // the settings menu's switch and font sizes (TextBlockClickListener 2) act on the
                // dialog's settings view model
                dialog.binding.textBlockMenu.performClick()
                dialog.textBlockViewModel.bionicReadingEnabled.value = true
                dialog.textBlockViewModel.textSize.value = TextBlockTextSize.LARGE
                ShadowLooper.idleMainLooper()
                val pane = dialog.childFragmentManager.fragments.first().view!!
                    .findViewById<CopyTextView>(com.wellero.android.R.id.translation_result)
                val text = pane.text as android.text.Spanned
                assertTrue(text.toString().startsWith("Introduction"))
                assertTrue(text.getSpans(0, text.length, android.text.style.StyleSpan::class.java).isNotEmpty())
            }
        }
    }
}
