package com.wellero.android.reader

import android.content.ClipboardManager
import android.text.Selection
import android.text.Spannable
import android.text.Spanned
import android.widget.CompoundButton
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import app.reader3.TranslateViewModel
import app.result.Success
import app.textblock.TextBlockDialogFragment
import app.util.AppUtils
import com.github.barteksc.pdfviewer.model.PdfTextBlock
import com.wellero.android.R
import com.wellero.android.customView.CopyTextView
import com.wellero.android.model.Language
import com.wellero.android.model.TextBlockTextSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import reader.translation.TranslationBottomSheetFragment
import reader.translation.TranslationModeTabFragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager

// #10 in the reader, against the stand-in's translate URLs ("[lang] text").
@RunWith(RobolectricTestRunner::class)
class TranslationAndTextBlockTest {
    @Before
    fun language() {
        AppUtils.saveObject("translate_language", Language("日本語", "ja", "ja"))
    }

    private fun CopyTextView.shown() = findViewById<TextView>(R.id.text).text

    // job 1 (and 5): a selection is translated in the sheet, free first, then by AI on its tab, into
    // the language of the settings; the result is copied
    @Test
    fun selectionIsTranslatedFreeThenByAi() {
        val reader = ReaderPaper.open("13900000070")
        reader.binding.pdfView.getPageText(0)
        app.reader.ui.ReaderPdfCallback(reader).onTextSelected(reader.binding.pdfView.createPdfSelection(0, 12)!!)
        reader.binding.selectionMenu.findViewById<View>(R.id.translate_button).performClick()
        ShadowLooper.idleMainLooper()
        val sheet = reader.supportFragmentManager.findFragmentById(R.id.translate_bottom_sheet) as TranslationBottomSheetFragment
        assertTrue(ReaderPaper.await { sheet.binding.translationResult.text.toString() == "[ja] Introduction" })

        val tabs = reader.supportFragmentManager.findFragmentById(R.id.translate_mode_tab) as TranslationModeTabFragment
        tabs.binding.tabTranslation.tabTranslation.getTabAt(1)!!.select()
        val vm = ViewModelProvider(reader)[TranslateViewModel::class.java]
        assertTrue(ReaderPaper.await { vm.aiResult.value == "[ja] Introduction" && sheet.binding.translationResult.copyEnabled })
        val shown = sheet.binding.translationResult.shown() as Spanned
        shown.getSpans(0, shown.length, ClickableSpan::class.java).single().onClick(sheet.binding.translationResult)
        val clip = reader.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("[ja] Introduction", clip.getItemAt(0).text.toString())
    }

    // job 2: a tapped text block opens in its dialog; a part selected there becomes a highlight
    // (#8's text block path); the translate button shows its translation and switches back; the
    // menu's bionic reading and font size apply to the text
    @Test
    fun textBlockDialogHighlightsTranslatesAndRestyles() {
        val reader = ReaderPaper.open("13900000071")
        assertTrue(ReaderPaper.await { reader.viewModel.pdfLayoutResult.value is Success<*> })
        val block = ((reader.viewModel.pdfLayoutResult.value as Success<*>).value as List<*>).first() as PdfTextBlock
        val scale = reader.binding.pdfView.width / 612f
        ReaderPaper.tap(reader.binding.pdfView, block.coord.deviceRect.centerX() * scale, block.coord.deviceRect.centerY() * scale)
        val dialog = reader.supportFragmentManager.findFragmentByTag("text_block_dialog") as TextBlockDialogFragment
        ShadowLooper.idleMainLooper()
        fun pane() = dialog.childFragmentManager.findFragmentById(R.id.translation_layout)!!.requireView()
            .findViewById<CopyTextView>(R.id.translation_result).findViewById<TextView>(R.id.text)
        assertEquals("Introduction: deep learning for proteins.", pane().text.toString())

        Selection.setSelection(pane().text as Spannable, 0, 12)
        dialog.binding.highlightButton.performClick()
        assertTrue(ReaderPaper.await { reader.viewModel.highlightListState.value!!.singleOrNull()?.text == "Introduction" })

        dialog.binding.translateButton.performClick()
        assertTrue(ReaderPaper.await { pane().text.toString() == "[ja] Introduction" })
        dialog.binding.translateButton.performClick()
        assertTrue(ReaderPaper.await { pane().text.toString() == "Introduction" })

        dialog.binding.textBlockMenu.performClick()
        val menu = ShadowDialog.getLatestDialog()
        menu.findViewById<CompoundButton>(R.id.bionic_reading_switch).isChecked = true
        menu.findViewById<View>(R.id.large_font).performClick()
        ShadowLooper.idleMainLooper()
        val styled = pane().text as Spanned
        assertTrue(styled.getSpans(0, styled.length, StyleSpan::class.java).isNotEmpty())
        assertEquals(TextBlockTextSize.LARGE.value, pane().textSize)
        assertEquals(TextBlockTextSize.LARGE.value, PreferenceManager.getDefaultSharedPreferences(reader).getFloat("textblock_font_size", 0f))
    }
}
