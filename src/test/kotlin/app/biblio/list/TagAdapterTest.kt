package app.biblio.list

import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import android.widget.TextView
import com.wellero.android.App
import com.wellero.android.R
import com.wellero.android.model.UserTag
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// #5 job 3: the tag tree rows (indent, count) fold out on a tap, and the tap selects the tag.
@RunWith(RobolectricTestRunner::class)
class TagAdapterTest {
    @Test
    fun tagTreeFoldsOutAndSelects() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication() as App, R.style.AppTheme)
        val child = UserTag(2, 1, "Methods", "blue", null, 3)
        val adapter = TagAdapter(context)
        var chosen: UserTag? = null
        adapter.listener = { chosen = it.value as UserTag }
        adapter.update(listOf(TagAdapter.toListItem(UserTag(1, null, "Thesis", "red", listOf(child), 5))))
        assertEquals(1, adapter.itemCount)

        val parent = FrameLayout(context)
        val holder = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(holder, 0)
        assertEquals("5", holder.countTextView!!.text.toString())
        holder.itemView.performClick()
        assertEquals(2, adapter.itemCount)
        assertEquals(1, chosen!!.id)

        val childHolder = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(childHolder, 1)
        assertEquals("Methods", (childHolder.nameTextView as TextView).text.toString())
        assertEquals(childHolder.indentStep, childHolder.itemView.paddingLeft)
    }
}
