/*
 * Builds a row with an image beside a text label. The constructor inflates the layout, checks that
 * both child views exist, wraps them in the binding and applies any XML attributes through the
 * public setters. The row stays only in the binding until onFinishInflate adds it as this view's
 * child. The setters reach the image and label through binding.first and binding.second.
 */
package app.task

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.textview.MaterialTextView
import com.wellero.android.R
import app.widget.FragmentTagListBinding
import app.res.CounterEditTextStyleable

abstract class ImageLabelView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {
    private val binding: FragmentTagListBinding

    init {
        // The layout is inflated with no parent, so layout params on its root element are not
        // applied.
        val root = LayoutInflater.from(context).inflate(R.layout.view_image_label, null, false)
        val image = root.findViewById<ImageView?>(R.id.image)
        val label = root.findViewById<MaterialTextView?>(R.id.label)
        if (image == null || label == null) {
            // If both views are missing, only the image ID is reported, because it is checked
            // first.
            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(if (image == null) R.id.image else R.id.label)))
        }
        binding = FragmentTagListBinding(root as LinearLayout, image, label, 20)
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, CounterEditTextStyleable.imageLabelView)
            // Attribute indexes follow the styleable array order: 0 height, 1 image, 2 width, 3
            // text, 4 margin, 5 text size.
            val imageResId = array.getResourceId(1, 0)
            if (imageResId != 0) {
                setImage(imageResId)
            }
            val imageWidth = array.getDimensionPixelSize(2, 0)
            val imageHeight = array.getDimensionPixelSize(0, 0)
            // Both sizes must be positive. A width of 48 with no height leaves the layout's own
            // size in place.
            if (imageWidth > 0 && imageHeight > 0) {
                val params = image.layoutParams
                params.width = imageWidth
                params.height = imageHeight
                image.layoutParams = params
            }
            // When attributes are given, this margin is applied even if it is absent, defaulting
            // to 10 pixels, and only the left margin changes.
            val margin = array.getDimensionPixelSize(4, 10)
            val params1 = label.layoutParams as ViewGroup.MarginLayoutParams
            params1.setMargins(margin, params1.topMargin, params1.rightMargin, params1.bottomMargin)
            label.layoutParams = params1

            val text = array.getString(3)
            if (text != null) {
                setText(text)
            }
            val textSize = array.getDimension(5, 16f)
            setTextSize(textSize)
            array.recycle()
        }
    }

    /**
     * The framework calls this after XML inflation, and it attaches the held row. It is final, so
     * subclasses cannot skip the attach.
     */
    final override fun onFinishInflate() {
        super.onFinishInflate()
        addView(binding.root as LinearLayout)
    }

    fun setImage(imageResId: Int) {
        (binding.first as ImageView).setImageResource(imageResId)
    }

    fun setText(text: String) {
        (binding.second as MaterialTextView).setText(text)
    }

    fun setMarginBetweenImageAndText(margin: Int) {
        val params = (binding.second as MaterialTextView).layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(margin, params.topMargin, params.rightMargin, params.bottomMargin)
        (binding.second as MaterialTextView).layoutParams = params
    }

    fun setTextSize(size: Float) {
        (binding.second as MaterialTextView).setTextSize(size)
    }
}
