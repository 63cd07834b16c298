package com.wellero.android.customView

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/**
 * The buy button of the payment screen. A click starts a wait on it; hideProgressBar ends the
 * wait, showing [message] on the button when one is given.
 */
class UpgradeButton(context: Context, attrs: AttributeSet?) : MaterialButton(context, attrs) {
    fun hideProgressBar(message: String? = null) {
        if (message != null) text = message
    }
}
