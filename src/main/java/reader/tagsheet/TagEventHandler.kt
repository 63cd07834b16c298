/*
 * Reacts to one of the AddTagSheet tag result streams, chosen by kind: adding, removing or
 * creating a tag. On Success it dismisses the sheet, removes the deleted tag from the shown list,
 * or passes the new tag to the view model's updateTag. An Error shows its message as a long toast,
 * and other results, such as idle, do nothing.
 */
package reader.tagsheet

import android.widget.Toast
import app.backnav.ResultCallbackDispatcher
import app.result.Error
import app.result.Result
import app.result.Success
import com.wellero.android.R
import com.wellero.android.model.UserTag

class TagEventHandler(
    private val sheet: AddTagSheet,
    private val kind: Int
) : (Any?) -> Any {
    override fun invoke(input: Any?): Any {
        // Throws ClassCastException for any value that is not a Result.
        input as Result
        // kind selects the result stream: 0 adding a tag, 1 removing a tag, others creating a tag
        when (kind) {
            0 -> {
                if (input is Success<*>) {
                    sheet.dismiss()
                } else if (input is Error) {
                    val ctx = sheet.requireContext()
                    Toast.makeText(ctx, ctx.getString(input.messageId), Toast.LENGTH_LONG).show()
                }
            }
            1 -> {
                if (input is Success<*>) {
                    val matchesRemoved = ResultCallbackDispatcher(18, input)
                    sheet.addedTags?.removeIf { matchesRemoved(it) as Boolean }
                    val adapter = sheet.addedTagListAdapter
                    // The success value is a Pair whose second element is the removed tag id; only
                    // the first data entry with that id is removed.
                    val tagId = ((input.value as Pair<*, *>).second as Number).toInt()
                    val data = adapter.data as ArrayList<UserTag>
                    val target = data.firstOrNull { it.id == tagId }
                    if (target != null) {
                        data.remove(target)
                        adapter.notifyDataSetChanged()
                    }
                    val ctx = sheet.requireContext()
                    Toast.makeText(
                        ctx,
                        ctx.getString(R.string.deleteTag_success),
                        Toast.LENGTH_LONG
                    ).show()
                } else if (input is Error) {
                    val ctx = sheet.requireContext()
                    Toast.makeText(ctx, ctx.getString(input.messageId), Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                if (input is Success<*>) {
                    sheet.readerViewModel.updateTag(sheet.tagType, input.value as UserTag, sheet.ownerId)
                } else if (input is Error) {
                    // Unlike the other branches, which use requireContext and throw when the sheet
                    // is detached, this one skips the toast when there is no activity.
                    sheet.activity?.let { ctx ->
                        Toast.makeText(ctx, ctx.getString(input.messageId), Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        return Unit
    }
}
