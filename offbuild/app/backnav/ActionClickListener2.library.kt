package app.backnav

import com.google.android.material.textfield.TextInputEditText
import io.sentry.android.replay.video.d_2
import recycler.ResettableView

// ActionClickListener2 kind 19, moved here unchanged: nothing builds this kind, and its types (a
// search field holder and a resettable list) stand nowhere in the tree. It stays out of the build.
internal fun ActionClickListener2.clearSearchClick() {
        when (kind) {
            19 -> {
                val querySearchField = owner as d_2
                val expr2 = data as ResettableView
                (querySearchField.b as TextInputEditText).text?.clear()
                expr2.reset()
            }
        }
}
