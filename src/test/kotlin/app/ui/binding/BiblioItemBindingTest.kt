package app.ui.binding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import com.wellero.android.App
import com.wellero.android.R
import com.wellero.android.model.Biblio
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// A paper row (biblio_list_item) binds its translated title under the title, hidden when empty.
@RunWith(RobolectricTestRunner::class)
class BiblioItemBindingTest {
    @Test
    fun rowShowsTheTranslatedTitle() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication() as App, R.style.AppTheme)
        val binding = BiblioItemBinding(LayoutInflater.from(context).inflate(R.layout.biblio_list_item, null, false))
        binding.setBiblio(Biblio(1, 1, "A title", "Ein Titel", null, 0, null, null, null, null, null, null, listOf(), null, null, listOf()))
        binding.executePendingBindings()
        assertEquals("Ein Titel", binding.translatedTitleView.text.toString())
        assertEquals(View.VISIBLE, binding.translatedTitleView.visibility)

        binding.setBiblio(binding.getBiblio().copy(translated_title = null))
        binding.executePendingBindings()
        assertEquals(View.GONE, binding.translatedTitleView.visibility)
    }
}
