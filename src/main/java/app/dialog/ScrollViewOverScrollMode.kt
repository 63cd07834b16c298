package app.dialog

import android.view.View
import com.afollestad.materialdialogs.internal.main.DialogScrollView

object ScrollViewOverScrollMode : (DialogScrollView) -> Unit {
  override fun invoke(view: DialogScrollView) {
    // An empty or unmeasured view has nothing to compare, so over-scroll stays off until layout
    // has run.
    view.invalidateDividers()

    // Over-scroll is only allowed when the content is taller than the view.
    val mode = when {
      view.childCount == 0 || view.measuredHeight == 0 -> View.OVER_SCROLL_NEVER
      view.getChildAt(0).measuredHeight > view.height -> View.OVER_SCROLL_IF_CONTENT_SCROLLS
      else -> View.OVER_SCROLL_NEVER
    }
    view.overScrollMode = mode
  }
}
