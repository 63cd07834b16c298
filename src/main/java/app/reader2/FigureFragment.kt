/*
 * Shows one figure at full size, loading its image from figure.image_url through Glide, capping
 * its width to the screen and showing a back button in the title bar. The Figure arrives as a
 * parcelable argument that onCreateView stores in figure. Without that argument, onViewCreated
 * returns early, so nothing is bound and no image loads.
 */
package app.reader2

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.backnav.ActionClickListener2
import app.ui.binding.FigureBindingBase
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.wellero.android.R
import com.wellero.android.model.Figure

class FigureFragment : Fragment() {

    lateinit var binding: FigureBindingBase
    var figure: Figure? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FigureBindingBase.inflate(inflater, container, false)
        arguments?.let {
            // API 33 added the typed getParcelable overload, and older versions fall back to the
            // untyped one.
            figure = if (Build.VERSION.SDK_INT < 33)
                it.getParcelable("figure") else
                it.getParcelable("figure", Figure::class.java)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val figure = this.figure ?: return
        binding.figure = figure
        binding.titleBar.run {
            backButton.visibility = View.VISIBLE
            titleView.text = getString(R.string.show_figure_title)
        }

        // The image is capped 32 px narrower than the root's laid-out width.
        binding.root.addOnLayoutChangeListener { _, left, _, right, _, _, _, _, _ ->
            val maxWidth = right - left - 32
            // Comparing first avoids setting the same width again on every layout pass.
            if (binding.imageView.maxWidth != maxWidth) {
                binding.imageView.maxWidth = maxWidth
            }
        }
        // A tap on the image hands this fragment and the figure to ActionClickListener2.
        binding.imageView.setOnClickListener(ActionClickListener2(this, 13, figure))

        // DiskCacheStrategy.NONE keeps nothing on disk, so a recreated view fetches the image
        // again unless Glide still holds it in memory. The listener only observes the result and
        // does not alter it.
        Glide.with(binding.root).asDrawable()
            .load(figure.image_url)
            .listener(ImageSizeLogger())
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .centerCrop()
            .run {
                into(binding.imageView)
            }
    }

}
