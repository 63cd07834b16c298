package reader

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import callback.ResultCallback
import com.google.android.material.button.MaterialButton
import com.wellero.android.R
import com.wellero.android.model.MarkdownInitState
import com.wellero.android.model.MarkdownJsCommand
import com.wellero.android.model.UserTag
import com.wellero.android.reader.ReaderActivity
import result.Error
import result.FailureResult
import result.FetchResult
import result.LoadingState
import result.Success
import result.TagIdle
import reader.tagsheet.AddTagSheet

import v1.s2_2

/**
 * Each caseIndex expects its own target type; the wrong target fails with ClassCastException on
 * the first value.
 */
class ReaderUiCollector(val caseIndex: Int, val target: Any?) : f_2 {

    /**
     * Builds case 4, which forwards every value, null included, straight to the channel.
     */
    constructor(channel: hd.v_2) : this(4, channel)

    suspend fun processSearchInput(value: jc.s_2) {
        val flow = (target as androidx.lifecycle.b1_2).b as v0_2
        // The value reaches the flow before the consumer sees it.
        flow.e(value)
        val consumer = (target as androidx.lifecycle.b1_2).a as c6.f0_2
        consumer.l(value)
    }

    suspend fun forwardEvent(event: v1.u0_2) {
        try {
            // Only hd.p_2 from the send is swallowed; any other exception reaches the caller.
            val sender = target as s2_2
            sender.a.f(event)
        } catch (e: hd.p_2) {
            // a failed send is ignored
        }
    }

    override suspend fun e(value: Any?) {
        when (caseIndex) {
            0 -> {
                val scope = target as hd.t_2
                // null values travel through the channel as the null marker
                val element = if (value == null) jd.c_2.b else value
                (scope as hd.s_2).d.f(element)
            }
            1 -> {
                val command = value as MarkdownJsCommand
                val activity = target as ReaderActivity
                // Commands that arrive before markdown init succeeds are dropped, not queued.
                if (activity.viewModel.markdownInitState.i() is MarkdownInitState.Success) {
                    try {
                        activity.binding.webView.a(
                            command.functionName.value, command.params,
                            ResultCallback(6)
                        )
                    } catch (e: Exception) {
                        // The error is always logged; the toast appears only when the message is
                        // non-null.
                        val text = "JS返回结果异常：${e.message}"
                        Log.e("ReaderApp", text)
                        val message = e.message
                        if (message != null) {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
            2 -> {
                val fetched = value as FetchResult
                val tagSheet = target as AddTagSheet
                if (fetched is LoadingState) {
                    (tagSheet.binding.progressBar as ProgressBar).visibility = View.VISIBLE
                } else if (fetched is Success) {
                    val data = fetched.data
                    (tagSheet.binding.progressBar as ProgressBar).visibility = View.GONE
                    val existing = tagSheet.existingTags
                    // Filtering relies on UserTag equality; with no attached tags the whole result
                    // is shown.
                    if (existing != null && !existing.isEmpty()) {
                        val adapter = tagSheet.searchTagListAdapter
                        // leave out the tags that are already attached
                        val list = ArrayList<Any?>()
                        for (item in data as Iterable<*>) {
                            val tag = item as UserTag
                            val current = tagSheet.existingTags
                            if (!current!!.contains(tag)) {
                                list.add(item)
                            }
                        }
                        // The adapter's own list is refilled in place, so it keeps the same
                        // instance.
                        val items = adapter.items as ArrayList<Any?>
                        items.clear()
                        items.addAll(list)
                        adapter.d()
                    } else {
                        val adapter = tagSheet.searchTagListAdapter
                        val items = adapter.items as ArrayList<Any?>
                        items.clear()
                        items.addAll(data as List<*>)
                        adapter.d()
                    }
                    val text = tagSheet.readerViewModel.searchText.i() as String?
                    val existingTags = tagSheet.existingTags
                    // An exact name match among attached tags hides the create button.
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
                        // This search uses the unfiltered result; for example, text "ml" with no
                        // attached or fetched tag named "ml" shows the create label followed by "
                        // ml".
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
                                tagSheet.V().getString(R.string.create_tag) + " " + text
                        } else {
                            (tagSheet.binding.createTagButton as MaterialButton).visibility = View.GONE
                        }
                    } else {
                        (tagSheet.binding.createTagButton as MaterialButton).visibility = View.GONE
                    }
                    (tagSheet.binding.tagList as RecyclerView).visibility = View.VISIBLE
                } else {
                    // FailureResult, Error and TagIdle all reset the sheet the same way; any other
                    // FetchResult subtype throws NoWhenBranchMatchedException.
                    if (fetched !is FailureResult && fetched !is Error && fetched !is TagIdle) {
                        throw NoWhenBranchMatchedException()
                    }
                    val description = fetched.toString()
                    (tagSheet.binding.progressBar as ProgressBar).visibility = View.GONE
                    (tagSheet.binding.createTagButton as MaterialButton).visibility = View.GONE
                    val adapter = tagSheet.searchTagListAdapter
                    (adapter.items as ArrayList<*>).clear()
                    adapter.d()
                }
            }
            3 -> {
                processSearchInput(value as jc.s_2)
            }
            4 -> {
                (target as hd.v_2).f(value)
            }
            5 -> {
                forwardEvent(value as v1.u0_2)
            }
            else -> {
                // Anything other than Unit fails this cast before reaching the target.
                val signal = value as Unit
                (target as hd.f_2).e(signal)
            }
        }
    }
}
