/*
 * Tags its generic value, extra and count slots with a kind number set by the constructor. Kind 1
 * keeps an anchor view, a callback and a position. Kind 7 keeps a weak reference and reads the
 * saved markdown font size. markdownFlow passes this holder to saveMarkdown inside a flow.
 */
package app.resource

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.view.View

import com.wellero.android.App
import com.wellero.android.model.MarkdownData
import com.wellero.android.model.MarkdownFontSize
import com.wellero.android.model.MarkdownInitState

import java.lang.ref.WeakReference

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import markdown.saveMarkdown

/**
 * Holder whose [value], [extra] and [count] are interpreted according to [kind].
 */
class TaggedHolder {

  val kind: Int
  var value: Any? = null
  var extra: Any? = null
  var count = 0

  constructor(context: Context?, anchor: View?, items: List<*>?, position: Int, callback: ((Any?) -> Unit)?) {
    // For kind 1, value holds the anchor, count holds the position and extra holds the callback.
    kind = 1
    value = anchor
    count = position
    extra = callback
  }

  constructor(reference: WeakReference<*>?) {
    kind = 7
    value = reference
    val size = MarkdownFontSize.SMALL
    count = 0
    val app = App.instance
    val context = App.appContext
    // Mode 0 is Context.MODE_PRIVATE, and the name is the default preferences file, so the key
    // below is read from the default preferences.
    val sharedPreferences: SharedPreferences? =
      context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0)
    var stored: String? = null
    if (sharedPreferences != null) {
      stored = sharedPreferences.getString("markdown_font_size", null)
    }
    // A missing key falls back to SMALL. A stored string that matches no MarkdownFontSize constant
    // makes valueOf throw IllegalArgumentException.
    MarkdownFontSize.valueOf(stored ?: "SMALL")
  }

  fun markdownFlow(
    basePath: String,
    markdownPath: String,
    pdfFilePath: String,
    markdownData: MarkdownData,
    items: List<*>?
  ): Flow<MarkdownInitState> {
    // saveMarkdown runs only when the returned flow is collected, and runs again on each
    // collection.
    return flow { saveMarkdown(markdownData, markdownPath, this@TaggedHolder, basePath, pdfFilePath, items) }
  }
}

