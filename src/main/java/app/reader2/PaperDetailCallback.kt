/*
 * Turns two kinds of view-model results into updates of a PaperDetailFragment. With kind 0 it
 * takes the outcome of loading a paper: a success is stored in the fragment's paper, a failure
 * shows a toast, and then whichever paper the fragment holds is rendered or the loading indicator
 * is hidden. With any other kind it takes a list of search engines and appends one link per engine
 * to the fragment's original-link HTML, filling each engine URL's placeholders from the current
 * paper.
 */
package app.reader2

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.wellero.android.R
import com.wellero.android.model.Paper
import com.wellero.android.model.SearchEngine
import java.net.URLEncoder
import java.util.regex.Matcher
import java.util.regex.Pattern
import app.result.Result
import app.result.Success

class PaperDetailCallback(
    private val kind: Int,
    private val fragment: PaperDetailFragment
) : (Result) -> Unit {
    override operator fun invoke(result: Result) {
        when (kind) {
            0 -> {
                if (result is Success<*>) {
                    // Replaces any paper taken from the fragment arguments; a failed load leaves
                    // that earlier paper in place, so the check below can still show it.
                    fragment.paper = result.value as Paper?
                } else {
                    val ctx: Context = fragment.binding.getRoot().getContext()
                    val errMsg = ctx.getString(R.string.get_paper_failed)
                    val toast = Toast.makeText(ctx, errMsg, Toast.LENGTH_LONG)
                    toast.show()
                }
                val p = fragment.paper
                if (p != null) {
                    fragment.showPaper(p)
                } else {
                    fragment.binding.loadingIndicator.setVisibility(View.GONE)
                }
            }
            else -> {
                if (result is Success<*>) {
                    val p = fragment.paper
                    if (p != null) {
                        @Suppress("UNCHECKED_CAST")
                        val engines = result.value as List<SearchEngine>
                        // Starts from the link built by showPaper, so originalLinkHtml must be set
                        // before a successful engine list arrives; engine links are appended after
                        // it.
                        val sb = StringBuilder(fragment.originalLinkHtml!!)
                        try {
                            for (engine in engines) {
                                val url = engine.url
                                // Fill the {{doi}}, {{arxiv_id}} and {{title}} placeholders of the engine URL
                                val matches = Regex("\\{\\{([^}]+)\\}\\}").findAll(url)
                                // Stays null until a placeholder is actually replaced, so an
                                // engine whose URL has no recognised placeholder, or only ones
                                // whose paper field is null, adds no link; each later replacement
                                // works on the text left by the previous one.
                                var linkHtml: String? = null
                                for (match in matches) {
                                    val matchValue: String = match.value
                                    // Rebuilds a pattern from the placeholder's inner name, e.g.
                                    // {{doi}} becomes \{\{doi\}\}, so replaceAll swaps every
                                    // occurrence of that placeholder.
                                    val regex = "\\{\\{" + match.groupValues[1] + "\\}\\}"
                                    when (matchValue) {
                                        "{{arxiv_id}}" -> {
                                            val arxLink = p.arxiv_id
                                            if (arxLink != null) {
                                                linkHtml = Pattern.compile(regex)
                                                    .matcher(linkHtml ?: url).replaceAll(arxLink)
                                            }
                                        }
                                        "{{doi}}" -> {
                                            val doiLink = p.doi
                                            if (doiLink != null) {
                                                linkHtml = Pattern.compile(regex)
                                                    .matcher(linkHtml ?: url).replaceAll(doiLink)
                                            }
                                        }
                                        "{{title}}" -> linkHtml =
                                            Pattern.compile(regex).matcher(linkHtml ?: url)
                                                .replaceAll(Matcher.quoteReplacement(URLEncoder.encode(p.title, "UTF-8")))
                                    }
                                }
                                if (linkHtml != null && linkHtml.length != 0) {
                                    // Two non-breaking spaces separate each engine link from the
                                    // one before; the URL and the name are HTML-encoded so they
                                    // cannot break the anchor markup.
                                    sb.append("&nbsp;&nbsp;")
                                    val name = engine.name
                                    sb.append(
                                        "<a href=\"" + TextUtils.htmlEncode(linkHtml) + "\">" +
                                            TextUtils.htmlEncode(name.toString()) + "</a>"
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            // An exception ends the engine loop and is only logged; links appended
                            // before it are still shown below.
                            val err = "setResearchEngineResult:$e"
                            Log.e("IxriDex", err)
                        }
                        if (sb.length > 0) {
                            val originalLink: TextView = fragment.binding.originalLink
                            originalLink.setText(Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_COMPACT))
                            // LinkMovementMethod makes the anchors parsed by fromHtml respond to
                            // taps.
                            originalLink.setMovementMethod(LinkMovementMethod.getInstance())
                        }
                    }
                }
            }
        }
    }

}
