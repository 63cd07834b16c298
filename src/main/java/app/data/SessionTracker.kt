/*
 * Holds a kind code and a value; the secondary constructors store the frame as kind 6 or the edit
 * text as kind 5.
 */
package app.data

import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputEditText

class SessionTracker(val kind: Int, var value: Any?) {
    constructor(frame: FrameLayout, layout: FrameLayout):this(6,frame)
    constructor(layout: LinearLayout, editText: TextInputEditText):this(5,editText)
}
