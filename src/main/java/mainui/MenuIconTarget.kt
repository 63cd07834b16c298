package mainui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MenuItem
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

// Shows the avatar Glide loads as the menu item's icon.
class MenuIconTarget(private val item: MenuItem, private val activity: Activity) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        item.icon = BitmapDrawable(activity.resources, resource)
    }

    // The item keeps the icon it has.
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
