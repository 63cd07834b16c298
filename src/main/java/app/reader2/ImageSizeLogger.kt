/*
 * Watches Glide image requests and, on success, builds a width and height description from the
 * drawable's intrinsic size. Both callbacks return false, so Glide still delivers the image to its
 * target, or handles the failure, as it would without a listener.
 */
package app.reader2

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

// 尺寸探测监听器
class ImageSizeLogger : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean
    ): Boolean {
        return false
    }

    override fun onResourceReady(
        resource: Drawable, model: Any, target: Target<Drawable>,
        dataSource: DataSource, isFirstResource: Boolean
    ): Boolean {
        val displayInfo = "width=${resource.intrinsicWidth} height=${resource.intrinsicHeight}"
        return false
    }
}
