/*
 * Shows a feedback web page in a WebView and posts the current user's identity to it as a form
 * body. onCreate builds the view binding by hand, sets up the toolbar with an up arrow and enables
 * JavaScript and DOM storage. It then posts URL-encoded nickname, avatar and openid fields to the
 * address returned by ClientHolder.setting. Both the back gesture and the toolbar home item just
 * finish the activity, so back never steps through the WebView's own page history.
 */
package com.wellero.android.profile

import app.util.AppUtils
import app.backnav.ErrorLoggingWebViewClient
import app.network.ClientHolder

import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import android.webkit.WebChromeClient
import android.webkit.WebView

import java.net.URLEncoder

import androidx.activity.OnBackPressedCallback
import androidx.viewbinding.ViewBindings

import com.google.android.material.appbar.MaterialToolbar
import com.wellero.android.R
import com.wellero.android.base.BaseActivity

import com.wellero.android.databinding.ActivityFeedbackBinding

class FeedbackActivity : BaseActivity() {
	lateinit var binding: ActivityFeedbackBinding

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val view = layoutInflater.inflate(2131492892, null, false)
		// Each required child is looked up by ID, and a missing one throws at once with its
		// resource name instead of failing later on a null view.
		val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, 2131297070)
			?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297070))
		val webView = ViewBindings.findChildViewById<WebView>(view, 2131297123)
			?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297123))
		val layout = view as LinearLayout
		binding = ActivityFeedbackBinding(layout, webView, toolbar)
		setContentView(layout)

		setSupportActionBar(binding.toolbar as MaterialToolbar)
		supportActionBar?.apply {
			setDisplayHomeAsUpEnabled(true)
			setTitle(getString(R.string.profile_feedback))
		}

		val web = binding.webView as WebView
		with(web.settings) {
			javaScriptEnabled = true
			domStorageEnabled = true
		}
		web.webViewClient = ErrorLoggingWebViewClient()
		web.webChromeClient = WebChromeClient()

		val user = AppUtils.getUser(null)
		// The nickname falls back from displayName to userId, and the avatar falls back to a fixed
		// image URL. With no user at all, toString() turns null into the text "null", which is
		// also what openid gets. Each value is URL-encoded so that a '&' or '=' inside a name
		// cannot split the form fields.
		val postDataString = "nickname=" + URLEncoder.encode((user?.displayName ?: user?.userId).toString(), "UTF-8") +
				"&avatar=" + URLEncoder.encode((user?.avatar_url ?: "https://txc.qq.com/static/desktop/img/products/def-product-logo.png").toString(), "UTF-8") +
				"&openid=" + URLEncoder.encode(user?.userId.toString(), "UTF-8")
		val postData = postDataString.toByteArray(Charsets.UTF_8)

		// The feedback page is a setting, like the other service addresses.
		web.postUrl(ClientHolder.setting("feedback_page", "https://support.qq.com/product/PRODUCT_ID"), postData)

		// The callback is enabled from the start and tied to this activity's lifecycle. It
		// finishes the activity rather than calling web.goBack().
		onBackPressedDispatcher.addCallback(
			this,
			object : OnBackPressedCallback(true) {
				override fun handleOnBackPressed() {
					finish()
				}
			})
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			android.R.id.home -> {
				finish()
				true
			}

			else -> super.onOptionsItemSelected(item)
		}
	}
}
