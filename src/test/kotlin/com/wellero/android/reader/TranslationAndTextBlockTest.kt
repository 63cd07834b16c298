package com.wellero.android.reader

import android.app.Activity
import android.graphics.Rect
import android.content.ClipboardManager
import android.content.Intent
import android.text.Selection
import android.text.Spannable
import android.text.Spanned
import android.widget.CompoundButton
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import app.reader.annotation.HighlightViewHolder
import app.reader2.HighlightsTabFragment
import app.reader2.MetaTabFragment
import app.reader2.TabListFragment
import app.reader3.TranslateViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.robolectric.Robolectric
import app.textblock.TextBlockAiFragment
import com.wellero.android.StubBackend
import com.wellero.android.payment.PaymentActivity
import org.robolectric.Shadows.shadowOf
import reader.translation.TranslationFragment
import java.time.Instant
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import reader.translation.TranslationBottomSheetFragment
import reader.translation.TranslationModeTabFragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager

// In the reader, against the stand-in's translate URLs ("[lang] text").
@RunWith(RobolectricTestRunner::class)
class TranslationAndTextBlockTest {
    @get:Rule
    val quiet = StubBackend.quiet

    @Before
    fun language() {
        AppUtils.saveObject("translate_language", Language("日本語", "ja", "ja"))
    }

    private fun CopyTextView.shown() = findViewById<TextView>(R.id.text).text

    // The stand-in (whose routes hold the server's lock) answers a translation once the screen has
    // shown its start, as a remote service would: the looper here runs only when the test idles it.
    private fun answerAfterTheScreen(action: () -> Unit) = synchronized(StubBackend.server) {
        action()
        repeat(2) { ShadowLooper.idleMainLooper() }
    }

    // The user taps the page's first text block (from the paper's layout).
    private fun tapTextBlock(reader: ReaderActivity): TextBlockDialogFragment? {
        assertTrue(ReaderPaper.await { reader.viewModel.pdfLayoutResult.value is Success<*> })
        val block = ((reader.viewModel.pdfLayoutResult.value as Success<*>).value as List<*>).first() as PdfTextBlock
        val scale = reader.binding.pdfView.width / 612f
        ReaderPaper.tap(reader.binding.pdfView, block.coord.deviceRect.centerX() * scale, block.coord.deviceRect.centerY() * scale)
        ShadowLooper.idleMainLooper()
        return reader.supportFragmentManager.findFragmentByTag("text_block_dialog") as TextBlockDialogFragment?
    }

    // a selection is translated in the sheet into the language of the settings: the
    // service out of reach first, then the sheet's retry; free first, then by AI on its tab; the
    // result is copied
    @Test
    fun selectionIsTranslatedFreeThenByAi() {
        val reader = ReaderPaper.open("13900000170")
        reader.binding.pdfView.getPageText(0)
        app.reader.ui.ReaderPdfCallback(reader).onTextSelected(reader.binding.pdfView.createPdfSelection(0, 12)!!)
        val baseUrl = System.getProperty("wellero.base_url")
        System.setProperty("wellero.base_url", "http://127.0.0.1:9/api/")
        reader.binding.selectionMenu.findViewById<View>(R.id.translate_button).performClick()
        ShadowLooper.idleMainLooper()
        System.setProperty("wellero.base_url", baseUrl)
        val tabs = reader.supportFragmentManager.findFragmentById(R.id.translate_mode_tab) as TranslationModeTabFragment
        assertTrue(ReaderPaper.await { tabs.binding.errorInfoLayout.text.text == reader.getString(R.string.translate_fail_hint) })
        tabs.binding.errorInfoLayout.button.performClick()
        val sheet = reader.supportFragmentManager.findFragmentById(R.id.translate_bottom_sheet) as TranslationBottomSheetFragment
        assertTrue(ReaderPaper.await { sheet.binding.translationResult.text.toString() == "[ja] Introduction" })

        answerAfterTheScreen { tabs.binding.tabTranslation.tabTranslation.getTabAt(1)!!.select() }
        val vm = ViewModelProvider(reader)[TranslateViewModel::class.java]
        assertTrue(ReaderPaper.await { vm.aiResult.value == "[ja] Introduction" && sheet.binding.translationResult.copyEnabled })
        // the translation lies within the sheet as it opened, all of it shown
        ShadowLooper.idleMainLooper()
        val text = sheet.binding.translationResult.findViewById<TextView>(R.id.text)
        val shownAt = Rect()
        assertTrue(text.getGlobalVisibleRect(shownAt) && text.height > 0 && shownAt.height() == text.height)
        val shown = sheet.binding.translationResult.shown() as Spanned
        shown.getSpans(0, shown.length, ClickableSpan::class.java).single().onClick(sheet.binding.translationResult)
        val clip = reader.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("[ja] Introduction", clip.getItemAt(0).text.toString())
    }

    // the translation pages' sheet (here in a text block's dialog, while a selection of the
    // page is held) makes that selection a yellow highlight, and copies the original text
    @Test
    fun translationSheetHighlightsTheHeldSelection() {
        val reader = ReaderPaper.open("13900000175")
        reader.binding.pdfView.getPageText(0)
        app.reader.ui.ReaderPdfCallback(reader).onTextSelected(reader.binding.pdfView.createPdfSelection(0, 12)!!)
        val dialog = tapTextBlock(reader)!!
        dialog.binding.translateButton.performClick()
        ShadowLooper.idleMainLooper()
        val pages = dialog.childFragmentManager.findFragmentById(R.id.translation_layout) as TranslationFragment
        assertEquals(View.VISIBLE, pages.binding.createHighlightButton.visibility)
        assertTrue(ReaderPaper.await { pages.binding.createHighlightButton.isEnabled })
        pages.binding.createHighlightButton.performClick()
        assertTrue(ReaderPaper.await { reader.viewModel.highlightListState.value!!.singleOrNull()?.text == "Introduction" })
        assertEquals(reader.getColor(R.color.yellow), android.graphics.Color.parseColor(reader.viewModel.highlightListState.value!![0].color))

        pages.binding.copyOriginalButton.performClick()
        val clip = reader.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("Introduction: deep learning for proteins.", clip.getItemAt(0).text.toString())
    }

    // a tapped text block opens in its dialog; a part selected there becomes a highlight; the
    // translate button shows its translation and switches back; the
    // menu's bionic reading and font size apply to the text
    @Test
    fun textBlockDialogHighlightsTranslatesAndRestyles() {
        val reader = ReaderPaper.open("13900000171")
        val dialog = tapTextBlock(reader)!!
        fun copyView() = dialog.childFragmentManager.findFragmentById(R.id.translation_layout)!!.requireView()
            .findViewById<CopyTextView>(R.id.translation_result)
        fun pane() = copyView().findViewById<TextView>(R.id.text)
        assertEquals("Introduction: deep learning for proteins.", pane().text.toString())

        Selection.setSelection(pane().text as Spannable, 0, 12)
        dialog.binding.highlightButton.performClick()
        assertTrue(ReaderPaper.await { reader.viewModel.highlightListState.value!!.singleOrNull()?.text == "Introduction" })

        // the translation's text (a copy icon follows it once the stream has ended)
        dialog.binding.translateButton.performClick()
        ReaderPaper.await { copyView().text.toString() == "[ja] Introduction" }
        assertEquals("[ja] Introduction", copyView().text.toString())
        dialog.binding.translateButton.performClick()
        ReaderPaper.await { pane().text.toString() == "Introduction" }
        assertEquals("Introduction", pane().text.toString())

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

    // a highlight is translated from the highlights tab into its row, which then offers copy
    @Test
    fun highlightIsTranslatedInTheHighlightsTab() {
        val reader = ReaderPaper.open("13900000172", stored = ReaderPaper.highlight(1))
        reader.binding.readerMenu.findViewById<View>(R.id.highlight_button).performClick()
        ShadowLooper.idleMainLooper()
        val tab = reader.currentSheet!!.childFragmentManager.fragments.first().childFragmentManager
            .findFragmentById(R.id.drawer_layout) as HighlightsTabFragment
        (tab.binding.highlightList.holder(0) as HighlightViewHolder).binding.toolbarBinding.root.performClick()
        assertTrue(ReaderPaper.await { tab.highlightListAdapter.highlights[0].translate_result == "[ja] deep learning" })
        val row = (tab.binding.highlightList.holder(0) as HighlightViewHolder).binding
        assertEquals(View.VISIBLE, row.translationCopyButton.visibility)
    }

    // the paper's abstract is translated in the details' meta tab; the stream's two lines are
    // joined by a line break, which the markdown shows as a space
    @Test
    fun abstractIsTranslatedInTheMetaTab() {
        val (_, intent) = ReaderActivityTest.openFromLibrary("13900000601") {
            StubBackend.server.biblios[it.id] = it.copy(abstract = "Deep learning\nfor proteins")
        }
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, intent).setup().get()
        reader.binding.readerMenu.findViewById<View>(R.id.meta_button).performClick()
        ShadowLooper.idleMainLooper()
        val tabs = reader.currentSheet!!.childFragmentManager.fragments.first().childFragmentManager
            .findFragmentById(R.id.drawer_layout) as TabListFragment
        val meta = tabs.childFragmentManager.findFragmentByTag("f0") as MetaTabFragment
        meta.binding.abstractTranslate.root.performClick()
        assertTrue(ReaderPaper.await { meta.binding.metaAbstract.text.toString() == "Abstract [ja] Deep learning for proteins" })
    }

    // opening a text block counts a use of the plan; a free user whose AI allowance is spent
    // (402) is led by the upgrade button to payment, and a paid result translates again; the
    // characters translated (free, then AI; not the refused one) are counted for the user
    @Test
    fun spentAllowanceLeadsToPaymentAndAPaidResultRetranslates() {
        val reader = ReaderPaper.open("13900000173", vip = false)
        val uid = AppUtils.getPrefString("current_user_id")!!
        val usages = StubBackend.server.usages.getOrPut(uid) { HashMap() }
        usages["ai_token"] = 10_000L
        val dialog = tapTextBlock(reader)!!
        assertTrue(ReaderPaper.await { usages["pdf_to_text_times"] == 1L })

        dialog.binding.translateButton.performClick()
        ShadowLooper.idleMainLooper()
        // the free translation is done before the AI tab is picked (a stream superseded is not counted)
        assertTrue(ReaderPaper.await { PreferenceManager.getDefaultSharedPreferences(reader).getInt("${uid}_translation_count", 0) > 0 })
        val pages = dialog.childFragmentManager.findFragmentById(R.id.translation_layout) as TranslationFragment
        pages.binding.tabTranslation.tabTranslation.getTabAt(1)!!.select()
        assertTrue(ReaderPaper.await { pages.childFragmentManager.fragments.any { it is TextBlockAiFragment && it.isResumed } })
        val ai = pages.childFragmentManager.fragments.first { it is TextBlockAiFragment } as TextBlockAiFragment
        assertTrue(ReaderPaper.await { ai.binding.errorInfoLayout.button.text == reader.getString(R.string.upgrade) })
        ai.binding.errorInfoLayout.button.performClick()
        val payment = shadowOf(reader).nextStartedActivityForResult
        assertEquals(PaymentActivity::class.java.name, payment.intent.component!!.className)

        StubBackend.server.vipUntil[uid] = Instant.now().plusSeconds(3600).toString() // the order was paid
        shadowOf(reader).receiveResult(payment.intent, Activity.RESULT_OK, Intent().putExtra("is_pay_success", true))
        val text = "Introduction: deep learning for proteins."
        assertTrue(ReaderPaper.await { ai.binding.translationResult.text.toString() == "[ja] $text" })
        assertEquals(2 * text.length, PreferenceManager.getDefaultSharedPreferences(reader).getInt("${uid}_translation_count", 0))
    }

    // a free user who has used the plan's text blocks (5) is told so instead of the dialog
    @Test
    fun spentTextBlocksAreRefusedToAFreeUser() {
        val (_, intent) = ReaderActivityTest.openFromLibrary("13900000602") {
            StubBackend.server.usages[AppUtils.getPrefString("current_user_id")!!] = hashMapOf("pdf_to_text_times" to 5L)
        }
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, intent).setup().get()
        assertTrue(ReaderPaper.await { reader.viewModel.payLimit == 5 })
        assertEquals(null, tapTextBlock(reader))
        assertEquals(reader.getString(R.string.text_block_pay_info), ShadowToast.getTextOfLatestToast())
    }

    // the characters translated while reading are reported (POST v2/activities/) when the
    // reader hands back to the library it was opened from, and the count starts again
    @Test
    fun translatedCharactersAreReportedBackInTheLibrary() {
        val (library, intent) = ReaderActivityTest.openFromLibrary("13900000174")
        val uid = AppUtils.getPrefString("current_user_id")!!
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, intent).setup().get()
        ReaderPaper.await { reader.viewModel.pageCount.value != null }

        reader.binding.pdfView.getPageText(0)
        app.reader.ui.ReaderPdfCallback(reader).onTextSelected(reader.binding.pdfView.createPdfSelection(0, 12)!!)
        answerAfterTheScreen { reader.binding.selectionMenu.findViewById<View>(R.id.translate_button).performClick() }
        val key = "${uid}_translation_count"
        assertTrue(ReaderPaper.await { PreferenceManager.getDefaultSharedPreferences(reader).getInt(key, 0) == 12 })
        reader.onBackPressedDispatcher.onBackPressed() // the sheet closes
        assertTrue(ReaderPaper.await { reader.translateBehavior.state == BottomSheetBehavior.STATE_HIDDEN })
        reader.onBackPressedDispatcher.onBackPressed() // then the reader
        shadowOf(library).receiveResult(intent, shadowOf(reader).resultCode, shadowOf(reader).resultIntent)
        assertTrue(ReaderPaper.await { StubBackend.server.log.any { it.contains("activity $uid") && it.contains("\"translated_characters\":12") } })
        assertTrue(ReaderPaper.await { !PreferenceManager.getDefaultSharedPreferences(reader).contains(key) })
    }
}
