/*
 * Collects flow values into the reader UI, with the handling chosen by caseIndex. Case 1 runs each
 * MarkdownJsCommand in the markdown WebView, but only while the view model's markdown init state
 * is Success. Commands that arrive before then are skipped, not queued. Case 2 drives the add-tag
 * sheet from a Result. A loading state shows the progress bar. A success fills the search list and
 * decides whether to offer creating a tag named after the current query. Failure, error and idle
 * states hide the controls and empty the list. Any other index does nothing here.
 */
package reader

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.wellero.android.R
import com.wellero.android.model.MarkdownInitState
import com.wellero.android.model.MarkdownJsCommand
import com.wellero.android.model.UserTag
import com.wellero.android.reader.ReaderActivity
import app.result.Error
import app.result.FailureResult
import app.result.LoadingState
import app.result.Result
import app.result.Success
import app.result.TagIdle
import kotlinx.coroutines.flow.FlowCollector
import reader.tagsheet.AddTagSheet

/**
 * target must match the case: a ReaderActivity for case 1 and an AddTagSheet for case 2. emit
 * casts it unchecked, so a mismatch throws ClassCastException.
 */
class ReaderUiCollector(val caseIndex: Int, val target: Any?) : FlowCollector<Any?> {

    /**
     * Builds case 1, which runs the view model's JS commands on the markdown page.
     */
    constructor(activity: ReaderActivity) : this(1, activity)

    override suspend fun emit(value: Any?) {
        when (caseIndex) {
            1 -> {
                val command = value as MarkdownJsCommand
                val activity = target as ReaderActivity
                if (activity.viewModel.markdownInitStateView.value is MarkdownInitState.Success) {
                    // The script is written as name(json), with params serialized by Gson. The
                    // result callback is null, so only exceptions thrown by the call itself reach
                    // the catch.
                    try {
                        // e.g. changeConfig({"fontSize":"small"})
                        activity.binding.markdownView.evaluateJavascript(
                            "${command.functionName.value}(${Gson().toJson(command.params)})", null
                        )
                    } catch (e: Exception) {
                        val text = "JS返回结果异常：${e.message}"
                        Log.e("ReaderApp", text)
                        val message = e.message
                        // The error is always logged, but the toast appears only when the
                        // exception has a message.
                        if (message != null) {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
            2 -> {
                val fetched = value as Result
                val tagSheet = target as AddTagSheet
                if (fetched is LoadingState) {
                    (tagSheet.binding.progressBar as ProgressBar).visibility = View.VISIBLE
                } else if (fetched is Success<*>) {
                    val data = fetched.value
                    (tagSheet.binding.progressBar as ProgressBar).visibility = View.GONE
                    // A null or empty addedTags falls through to showing the fetched data
                    // unfiltered.
                    val existing = tagSheet.addedTags
                    if (existing != null && !existing.isEmpty()) {
                        val adapter = tagSheet.searchTagListAdapter
                        // leave out the tags that are already attached
                        val list = ArrayList<Any?>()
                        for (item in data as Iterable<*>) {
                            val tag = item as UserTag
                            val current = tagSheet.addedTags
                            // The test relies on UserTag equality. current is re-read on each pass
                            // and asserted non-null because the outer check already saw it
                            // non-null.
                            if (!current!!.contains(tag)) {
                                list.add(item)
                            }
                        }
                        // The adapter's list is cleared and refilled in place, which needs
                        // adapter.data to be a mutable ArrayList, and notifyDataSetChanged then
                        // redraws every row. For example, results [a, b, c] with a already
                        // attached leave [b, c].
                        val items = adapter.data as ArrayList<Any?>
                        items.clear()
                        items.addAll(list)
                        adapter.notifyDataSetChanged()
                    } else {
                        val adapter = tagSheet.searchTagListAdapter
                        val items = adapter.data as ArrayList<Any?>
                        items.clear()
                        items.addAll(data as List<*>)
                        adapter.notifyDataSetChanged()
                    }
                    // The query is matched against tag names with == string equality, so the match
                    // is exact and case-sensitive.
                    val text = tagSheet.readerViewModel.tagQuery.value as String?
                    val existingTags = tagSheet.addedTags
                    // The query is first looked for among the tags already attached.
                    var tag: UserTag? = null
                    if (existingTags != null) {
                        for (item in existingTags) {
                            val userTag = item as UserTag
                            if (userTag.name == text) {
                                tag = userTag
                                break
                            }
                        }
                    }
                    // offer to create the tag only when no tag has exactly this name
                    if (tag == null) {
                        // Example: query "work" with attached [home] and fetched [work, works]
                        // finds work here and hides the button. With fetched [works] alone, the
                        // button would show the create text followed by work.
                        var found = null as Any?
                        for (item in data as Iterable<*>) {
                            val userTag = item as UserTag
                            if (userTag.name == text) {
                                found = userTag
                                break
                            }
                        }
                        if (found == null) {
                            (tagSheet.binding.createTagButton as MaterialButton).visibility = View.VISIBLE
                            (tagSheet.binding.createTagButton as MaterialButton).text =
                                tagSheet.requireContext().getString(R.string.create_tag) + " " + text
                        } else {
                            (tagSheet.binding.createTagButton as MaterialButton).visibility = View.GONE
                        }
                    } else {
                        (tagSheet.binding.createTagButton as MaterialButton).visibility = View.GONE
                    }
                    (tagSheet.binding.searchTagResultList as RecyclerView).visibility = View.VISIBLE
                } else {
                    // FailureResult, Error and TagIdle all reset the sheet the same way; any other
                    // Result subtype throws NoWhenBranchMatchedException.
                    if (fetched !is FailureResult && fetched !is Error && fetched !is TagIdle) {
                        throw NoWhenBranchMatchedException()
                    }
                    val description = fetched.toString()
                    (tagSheet.binding.progressBar as ProgressBar).visibility = View.GONE
                    (tagSheet.binding.createTagButton as MaterialButton).visibility = View.GONE
                    // Emptying the list keeps matches from an earlier query from staying visible.
                    // The result list's own visibility is left as it was.
                    val adapter = tagSheet.searchTagListAdapter
                    (adapter.data as ArrayList<*>).clear()
                    adapter.notifyDataSetChanged()
                }
            }
            // cases 0 and 3-6 (flow and paging plumbing) are in ReaderUiCollector.library.kt
            else -> {}
        }
    }
}
