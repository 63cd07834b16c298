package dialogs

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.wellero.android.R

// Shows a figure (or the image of a highlight) large, with its caption under it.
class FigureCaptionDialog(private val view: View, private val caption: String?, private val imageUrl: String?) {

    fun show() {
        val content = LayoutInflater.from(view.context).inflate(R.layout.dialog_figure_caption, null)
        Glide.with(view).load(imageUrl).into(content.findViewById<ImageView>(R.id.figure_image))
        content.findViewById<TextView>(R.id.figure_caption).text = caption
        AlertDialog.Builder(view.context).setView(content).show()
    }
}
