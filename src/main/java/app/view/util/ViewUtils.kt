/*
 * Stateless view helpers that set padding only when it differs, read dimension pixels, resolve
 * colours from theme attributes or resources, and load dialog message text.
 */
package app.view.util

import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import app.functions.NoArgCallback
import com.afollestad.materialdialogs.MaterialDialog

object ViewUtils {

    /**
     * 安全地为 View 设置 Padding，仅在数值发生变化时才更新。
     * @param view 需要设置的 View。
     * @param left 左边距。
     * @param top 上边距。
     * @param right 右边距。
     * @param bottom 下边距。
     */
    fun setPaddingSafely(
        view: View?,
        left: Int = view?.paddingLeft ?: 0,
        top: Int = view?.paddingTop ?: 0,
        right: Int = view?.paddingRight ?: 0,
        bottom: Int = view?.paddingBottom ?: 0
    ) {
        // Each omitted side defaults to the view's current padding (0 for a null view), so only
        // the sides passed in change. setPadding is skipped when all four already match.
        if (view != null) {
            if (left != view.paddingLeft || top != view.paddingTop || right != view.paddingRight || bottom != view.paddingBottom) {
                view.setPadding(left, top, right, bottom)
            }
        }
    }

    /**
     * root is used only for its context.
     */
    fun getDimensionPixels(root: ViewGroup, @DimenRes id: Int): Int {
        val context = root.context
        return context.resources.getDimensionPixelSize(id)
    }

    fun applyTextColor(target: TextView?, context: Context, @AttrRes attrRes: Int?) {
        if (target == null || attrRes == null) return

        val color = resolveColor(context, attrRes = attrRes)

        // 0 is what resolveColor returns for an unresolved attribute, so a colour of exactly
        // 0x00000000 is never applied.
        if (color != 0) {
            target.setTextColor(color)
        }
    }

    fun resolveColor(
        context: Context,
        @ColorRes colorRes: Int? = null,
        @AttrRes attrRes: Int? = null,
        fallback: NoArgCallback? = null
    ): Int {
        // attrRes wins when both are given. With no attrRes, colorRes goes to getColor and null
        // becomes 0, which is not a valid resource ID and throws Resources.NotFoundException.
        return when {
            attrRes != null -> {
                val typedArray = context.theme.obtainStyledAttributes(intArrayOf(attrRes))
                try {
                    val color = typedArray.getColor(0, 0)
                    // fallback is used only when the attribute resolves to 0, and its result must
                    // be a Number. For example, a missing attribute with a fallback returning
                    // 0xFF000000.toInt() yields opaque black.
                    if (color != 0 || fallback == null) color else (fallback.invoke() as Number).toInt()
                } finally {
                    // In finally, so the TypedArray is recycled even if getColor throws.
                    typedArray.recycle()
                }
            }
            else -> context.getColor(colorRes ?: 0)
        }
    }

    fun getMessageText(
        dialog: MaterialDialog,
        @StringRes textRes: Int?,
        @StringRes fallbackRes: Int? = null,
        isHtml: Boolean = false
    ): CharSequence? {
        // textRes is preferred and fallbackRes is used when it is null. If both are null, resId is
        // 0 and the method returns null.
        val resId = textRes ?: fallbackRes ?: 0
        if (resId == 0) return null
        val resources = dialog.windowContext.resources
        // With isHtml, the text is flattened to a String before parsing, so any styling spans in
        // the resource are dropped in favour of its HTML markup.
        return resources.getText(resId).let { text ->
            if (isHtml) Html.fromHtml(text.toString()) else text
        }
    }
}
