/*
 * A global-layout listener that passes the view to the callback each time the watched size changes
 * while both measured dimensions are positive. observedDimension 0 watches height and any other
 * value watches width. It removes itself as soon as a layout pass repeats the last reported size.
 */
package app.view.util

import android.view.View
import android.view.ViewTreeObserver
import app.functions.OneArgCallback

class LayoutSizeWatcher(
    private val view: View,
    private val listener: OneArgCallback,
    private val observedDimension: Int // 0: 高度, 1: 宽度
) : ViewTreeObserver.OnGlobalLayoutListener {
    private var lastSize: Int? = null

    override fun onGlobalLayout() {
        val currentSize = if (observedDimension == 0) view.measuredHeight else view.measuredWidth
        // For example, heights 0, 300, 300: the 0 pass is ignored, 300 is reported, and the
        // repeated 300 unregisters the listener.
        if (lastSize != null && lastSize == currentSize) {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            return
        }

        if (view.measuredWidth > 0 && view.measuredHeight > 0) {
            if (lastSize == null || lastSize != currentSize) {
                lastSize = currentSize
                listener.invoke(view)
            }
        }
    }
}
