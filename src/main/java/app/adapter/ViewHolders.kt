/*
 * Row holders differ in how they get their views. The upload and reference holders take a lateinit
 * binding that is assigned after construction. The intro holder looks its views up by id once, in
 * its constructor. The others receive a ready binding and use its root as itemView.
 */
package app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FigureItemBindingBase
import app.ui.binding.PaperInfoBindingBase
import app.ui.binding.ReferenceBindingBase
import com.wellero.android.R
import com.wellero.android.databinding.SearchTextListItemBinding
import com.wellero.android.databinding.UploadListItemBinding
import tags.Holder

// The row holders of MultiViewAdapter, one per item type. Most keep the adapter that made them,
// which the row's click listeners act on, and the row's binding.

class UploadViewHolder(root: View) : RecyclerView.ViewHolder(root) {
    /**
     * Must be assigned before its first read, or the read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: UploadListItemBinding
}

class IntroViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The views are found once, at creation. A layout that lacks either id makes construction fail
     * with a NullPointerException, because the properties are non-null.
     */
    val titleView: TextView = view.findViewById(R.id.intro_title)
    val iconView: ImageView = view.findViewById(R.id.intro_icon)
}

/**
 * Unlike the lateinit holders, the binding is fixed for the holder's life.
 */
class TagViewHolder(val adapter: MultiViewAdapter, val binding: Holder) : RecyclerView.ViewHolder(binding.root)

class FigureViewHolder(val adapter: MultiViewAdapter, val binding: FigureItemBindingBase) : RecyclerView.ViewHolder(binding.root)

class PaperViewHolder(val adapter: MultiViewAdapter, val binding: PaperInfoBindingBase) : RecyclerView.ViewHolder(binding.root)

class ReferenceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Same rule as UploadViewHolder: assign before the first bind reads it.
     */
    lateinit var binding: ReferenceBindingBase
}

class SearchResultViewHolder(val adapter: MultiViewAdapter, val binding: SearchTextListItemBinding) : RecyclerView.ViewHolder(binding.root)
