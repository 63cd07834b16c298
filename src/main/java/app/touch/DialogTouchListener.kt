package app.touch

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment

// kind 2: a tap on the dialog's backdrop (a touch its panes did not take) closes the text block dialog
class DialogTouchListener(
    private val kind: Int,
    private val fragment: DialogFragment,
) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            fragment.dismiss()
        }
        return true
    }
}
