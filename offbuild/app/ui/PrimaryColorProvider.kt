package app.ui

import android.content.Context
import android.graphics.Color
import app.functions.NoArgCallback
import app.view.util.ViewUtils
import com.wellero.android.R

// kind 0 yields the theme's primary color, any other kind the primary color at 12% opacity
class PrimaryColorProvider(val context: Context, val kind: Int) : NoArgCallback {
    override fun invoke(): Any? {
        when(kind) {
            0->return ViewUtils.resolveColor(context, attrRes = R.attr.colorPrimary)
            else->{
                val baseColor = ViewUtils.resolveColor(context, attrRes = R.attr.colorPrimary)
                // 255 * 0.12 = 30.6, truncated to 30, so the result is the primary color's RGB at
                // about 12% opacity.
                val alpha = (255 * 0.12f).toInt() // Compute alpha for 0.12f
                return Color.argb(alpha, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor))
            }
        }
    }
}
