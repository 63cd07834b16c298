/*
 * A clickable text span whose action depends on kind. Kind 1 copies a CopyTextView's text to the
 * clipboard, kind 2 opens a PrivacyLinkView's linkUrl with a view intent, and any other value
 * opens the feedback page from a MaintenanceActivity. The target is cast to the type that kind
 * names, so a mismatched pair fails with a cast error on click.
 */
package app.task

import android.content.Intent
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import com.wellero.android.customView.CopyTextView
import com.wellero.android.customView.PrivacyLinkView
import com.wellero.android.maintenance.MaintenanceActivity
import app.util.AppUtils

class LinkSpan(private val target: KeyEvent.Callback, private val kind: Int) : ClickableSpan() {

    override fun onClick(widget: View) {
        when (kind) {
            1 -> {
                val v = target as CopyTextView
                AppUtils.copyToClipboard(v.context, v.text.toString())
            }

            2 -> {
                val v = target as PrivacyLinkView
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(v.linkUrl))
                v.context.startActivity(intent)
            }

            else -> {
                val activity = target as MaintenanceActivity
                val intent = Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse("https://www.app-site.example/feedback?om=t")
                }
                activity.startActivity(intent)
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        when (kind) {
            // Privacy links drop the underline, and other kinds keep the default link styling.
            2 -> ds.isUnderlineText = false

            else -> super.updateDrawState(ds)
        }
    }
}
