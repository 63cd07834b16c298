/*
 * Shows a result screen with a status box, a tappable link text and one action button. onCreate
 * builds the binding by hand, adds a stroke to the status box background and makes links in the
 * link text respond to taps. It then picks the tip text and the button's role from
 * App.wxApi.isWXAppInstalled. When that check is true, the button launches another app's launcher
 * screen. When it is false, the button only closes this screen. Tapping the image also closes the
 * screen, whichever branch ran.
 */
package com.wellero.android.question

import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings

import com.google.android.material.button.MaterialButton
import com.wellero.android.R
import com.wellero.android.base.BaseActivity

import ui.ProfileSuccessBinding

import viewmodel.ProfileViewModel

import com.wellero.android.App

class ProfileSuccessActivity : BaseActivity() {
	lateinit var binding: ProfileSuccessBinding

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val profileViewModel = ViewModelProvider(this)[ProfileViewModel::class.java]

		val view = layoutInflater.inflate(2131492903, null, false)
		// Every child is required, and a missing one throws with its resource name. The five
		// views, plus the root, are passed to ProfileSuccessBinding in a fixed positional order.
		val image = ViewBindings.findChildViewById<ImageView>(view, 2131296364)
			?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296364))
		val layout = ViewBindings.findChildViewById<LinearLayout>(view, 2131296574)
			?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296574))
		val link = ViewBindings.findChildViewById<TextView>(view, 2131296663)
			?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296663))
		val button = ViewBindings.findChildViewById<MaterialButton>(view, 2131296951)
			?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296951))
		val tips = ViewBindings.findChildViewById<TextView>(view, 2131296952)
			?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296952))
		val root = view as LinearLayout
		binding = ProfileSuccessBinding(root, image, layout, link, button, tips)
		setContentView(root)

		// A non-gradient drawable leaves the background cleared
		val drawable = getDrawable(R.drawable.profile_status_background) as? GradientDrawable
		// The stroke is 2 pixels wide in the ivy colour. It is applied only when the cast
		// succeeded; otherwise the null drawable is what gets assigned as the background.
		drawable?.setStroke(
			2,
			getColor(R.color.ivy)
		)
		(binding.statusLayout as LinearLayout).background = drawable

		(binding.linkText as TextView).movementMethod = LinkMovementMethod.getInstance()

		// This single check decides both the tip text and what the action button does, so the two
		// always change together.
		if (App.wxApi.isWXAppInstalled) {
			(binding.tipsText as TextView).text = getString(R.string.profile_success_tips)
			(binding.actionButton as MaterialButton).text = getString(R.string.profile_success_open_wx_and_edit)
			(binding.actionButton as MaterialButton).setOnClickListener {
				// The target is named by explicit package and class, so it opens that exact
				// launcher activity. NEW_TASK starts it in its own task, and RESET_TASK_IF_NEEDED
				// brings that task back to its launch state.
				val intent = Intent(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_LAUNCHER)
					.setComponent(
						ComponentName(
							"com.tencent.mm",
							"com.tencent.mm.ui.LauncherUI"
						)
					)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
				// On Android, startActivity throws ActivityNotFoundException if that component
				// cannot be resolved.
				startActivity(intent)
			}
		} else {
			(binding.tipsText as TextView).text = getString(R.string.profile_success_tips_wx_not_installed)
			(binding.actionButton as MaterialButton).text = getString(R.string.understood)
			(binding.actionButton as MaterialButton).setOnClickListener {
				finish()
			}
		}

		(binding.imageView as ImageView).setOnClickListener {
			finish()
		}
	}

}
