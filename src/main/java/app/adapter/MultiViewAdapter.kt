/*
 * Shows one RecyclerView list whose kind of row is fixed by type for the adapter's whole life. The
 * items sit in an untyped data field and are cast back on every call. getItemCount,
 * onCreateViewHolder and onBindViewHolder all branch on the same type value rather than on
 * viewType, so every row in one adapter uses the same layout and holder class. Types 3 and 5 read
 * figures or references from a PdfReaderViewModel on each call, so their counts track that view
 * model. Row clicks build an ActionClickListener2 from a source, an integer code and the row's
 * item.
 */
package app.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.backnav.ActionClickListener2
import app.reader3.PdfReaderViewModel
import app.ui.binding.FigureItemBindingBase
import app.ui.binding.PaperInfoBindingBase
import app.ui.binding.ReferenceBindingBase
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.barteksc.pdfviewer.search.SearchSelection
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.textview.MaterialTextView
import com.wellero.android.R
import com.wellero.android.databinding.SearchTextListItemBinding
import com.wellero.android.databinding.UploadListItemBinding
import com.wellero.android.model.Paper
import com.wellero.android.model.UploadStatus
import com.wellero.android.model.UploadTask
import com.wellero.android.model.UserTag
import tags.Holder

/**
 * Adapter shared by several lists; [type] selects the kind of items:
 * 0 upload tasks, 1 intro pages, 2 removable tags, 3 figures, 4 papers,
 * 5 references, 6 compact tags, anything else search results.
 */
class MultiViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each type expects a particular data shape: a list for 0, 1, 2, 4, 6 and search results, and
     * a PdfReaderViewModel for 3 and 5. Any other pairing fails with a ClassCastException in
     * getItemCount, onBindViewHolder or onCreateViewHolder.
     */
    val type: Int
    /**
     * Holds the object handed to a primary constructor unchanged, but the nullable-list
     * constructor for tags stores a new ArrayList copy, so later changes to the caller's list
     * never reach that adapter.
     */
    val data: Any
    /**
     * Set only by the intro constructor; type 1 binding casts it to List<Int> and indexes it by
     * position, so it must be at least as long as data.
     */
    var iconResIds: Any? = null
    /**
     * Used for types 3 and 5; the view model is kept by reference, so counts and binds see its
     * current figures and references lists.
     */
    internal constructor(viewModel: PdfReaderViewModel, type: Int) {
        this.type = type
        this.data = viewModel
    }
    /**
     * Gives the chosen type an empty ArrayList, so getItemCount reports 0 until items are put into
     * that same list object.
     */
    constructor(type: Int): this(type, ArrayList<Any>())
    /**
     * Type 4; the paper list is kept as given, not copied.
     */
    constructor(paperList: List<Paper>): this(4, paperList)
    /**
     * Type 1; each element of list is used as a string resource id at bind time, and the icon at
     * the same index in iconResIds goes beside it.
     */
    constructor(list: List<Any>, iconResIds: List<Int>): this(1, list) {
        this.iconResIds = iconResIds
    }
    /**
     * Type 2; a null list yields an empty adapter, and a non-null list is copied.
     */
    constructor(list: ArrayList<*>?): this(2, ArrayList(list ?: emptyList<Any>()))
    /**
     * Stores the pairing without checks; a mismatched type and data shape fails only at the first
     * cast in a later call.
     */
    internal constructor(type: Int, data: Any) {
        this.type = type
        this.data = data
    }
    /**
     * Reads the size of the list behind data, or for 3 and 5 the size of figures or references at
     * the moment of the call.
     */
    override fun getItemCount(): Int {
        return when(type) {
            0 -> {
                (data as ArrayList<UploadTask>).size
            }
            1 -> {
                (data as List<Any>).size
            }
            2 -> {
                (data as ArrayList<UserTag>).size
            }
            3 -> {
                (data as PdfReaderViewModel).figures.size
            }
            4 -> {
                (data as List<Paper>).size
            }
            5 -> {
                (data as PdfReaderViewModel).references.size
            }
            6 -> {
                (data as ArrayList<UserTag>).size
            }
            else -> (data as ArrayList<SearchSelection>).size
        }
    }
    /**
     * Casts holder to the class that onCreateViewHolder builds for the same type, so the branches
     * of the two when blocks must stay matched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(type) {
            0 -> {
                val binding = (holder as UploadViewHolder).binding
                // position indexes the list directly, so the list must still hold at least as many
                // items as getItemCount last reported.
                val task = (data as ArrayList<UploadTask>)[position]
                val title = binding.title
                val pb = binding.progressBar
                title.text = task.file.name
                val status = binding.status
                // task.status carries a string resource id, resolved with the row's context.
                status.text = binding.root.context.getString(task.status.resId)
                val bn = binding.openButton
                // Only UploadFinish and ExisedInProject show and enable the open button; any other
                // status sets it to GONE, which also removes its space from the layout.
                val finish = task.status == UploadStatus.UploadFinish || task.status == UploadStatus.ExisedInProject
                bn.visibility = if(finish) View.VISIBLE else View.GONE
                bn.isEnabled = finish
                // Clicks on the open button pass this adapter, code 1 and the task.
                bn.setOnClickListener(ActionClickListener2(this, 1, task))
                // Every bind sets progress, max and determinate mode, so a reused row always shows
                // task.progress on a 0 to 100 scale.
                pb.progress = task.progress
                pb.max = 100
                pb.isIndeterminate = false
            }
            1 -> {
                val binding = holder as IntroViewHolder
                // data is read here as Int resource ids even though the constructor takes
                // List<Any>; a non-Int element fails at this line.
                binding.titleView.text = binding.itemView.context.getString((data as List<Int>)[position])
                binding.iconView.setImageResource((iconResIds as List<Int>)[position])
            }
            2 -> {
                val binding = holder as TagViewHolder
                val tag = (data as ArrayList<UserTag>)[position]
                val item = binding.binding
                val adapter = binding.adapter
                val colorName: String = tag.color ?: "gray"
                val context = binding.itemView.context
                // The tag color is looked up by name as a color resource in the app package. A
                // missing or unknown color falls back to the "gray" resource.
                val resourceId = if (colorName.isEmpty()) 0 else context.resources.getIdentifier(colorName, "color", context.packageName)
                // getIdentifier returns 0 for an unknown name, and an empty name is mapped to 0
                // without a lookup, so 0 is the single signal that selects R.color.gray.
                val color = binding.itemView.context.getColor(if (resourceId != 0) resourceId else R.color.gray)
                val colorDot = item.colorDot
                val deleteButton = item.deleteButton
                // SRC_IN paints the dot in the tag color while keeping the drawable's shape.
                colorDot.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN)
                (item.nameView as MaterialTextView).text = tag.name
                deleteButton.visibility = View.VISIBLE
                // The delete click goes to the holder's adapter with code 5 and the tag.
                deleteButton.setOnClickListener(ActionClickListener2(adapter, 5, tag))
            }
            3 -> {
                val binding = holder as FigureViewHolder
                // figures is read live from the view model; a position at or past its current size
                // leaves the row unbound, so a reused holder keeps its earlier content.
                if (position < (data as PdfReaderViewModel).figures.size) {
                    val figure = (data as PdfReaderViewModel).figures[position]
                    val item = binding.binding
                    val adapter = binding.adapter
                    item.figure = figure
                    // page_number is formatted with figure.page and then parsed as HTML, so markup
                    // in that string resource is rendered in pageView.
                    item.pageView.text = Html.fromHtml(
                        item.root.context.getString(
                            R.string.page_number,
                            figure.page
                        ),
                        Html.FROM_HTML_MODE_COMPACT
                    )
                    item.pageView.setOnClickListener(
                        ActionClickListener2(adapter, 6, figure)
                    )
                    // Disk caching is off, so each load fetches image_url again instead of using a
                    // disk copy; centerCrop fills the image view.
                    Glide.with(item.root)
                        .load(figure.image_url)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .into(item.imageView)
                    // This listener gets the binding item, not the adapter, as its source, with
                    // code 7.
                    item.imageView.setOnClickListener(
                        ActionClickListener2(item, 7, figure)
                    )
                }
            }
            4 -> {
                val binding = holder as PaperViewHolder
                val paper = (data as List<Paper>)[position]
                val item = binding.binding
                val adapter = binding.adapter
                item.paper = paper
                // The index is one-based: position 0 shows "[1]".
                item.indexView.text = "[${position + 1}]"
                // Only visibility is set here; a null or empty container_title collapses the view.
                if (paper.container_title.isNullOrEmpty()) {
                    item.containerTitleView.visibility = View.GONE
                } else {
                    item.containerTitleView.visibility = View.VISIBLE
                }
                // This call passes the position plus a trailing code 9, unlike the three-argument
                // calls above.
                item.root.setOnClickListener(ActionClickListener2(adapter, position, paper, 9))
            }
            5 -> {
                val binding = holder as ReferenceViewHolder
                // Same live-count guard as for figures: a reference position beyond
                // references is not bound.
                if (position < (data as PdfReaderViewModel).references.size) {
                    val reference =
                        (data as PdfReaderViewModel).references[position]
                    val item = binding.binding
                    item.reference = reference
                    item.indexView.text =
                        "[${position + 1}]"
                    // When title is null or empty, raw_reference is shown instead.
                    item.titleView.text =
                        if (reference.title.isNullOrEmpty()) reference.raw_reference else reference.title
                    if (reference.container_title.isNullOrEmpty()) {
                        item.containerTitleView.visibility = View.GONE
                    } else {
                        item.containerTitleView.visibility = View.VISIBLE
                    }
                    // Unlike the figure rows, the reference click passes this adapter itself, with
                    // the position and code 10.
                    item.root.setOnClickListener(
                        ActionClickListener2(this, position, reference, 10)
                    )
                }
            }
            // Shares the color lookup with type 2, but the whole row takes the click with code 11
            // and the delete button is not touched.
            6 -> {
                val binding = holder as TagViewHolder
                val tag = (data as ArrayList<UserTag>)[position]
                val item = binding.binding
                val adapter = binding.adapter
                val colorName = tag.color ?: "gray"
                val context = binding.itemView.context
                val resourceId = if (colorName.isEmpty()) 0 else context.resources.getIdentifier(
                    colorName, "color", context.packageName
                )
                val color = binding.itemView.context.getColor(if (resourceId != 0) resourceId else R.color.gray)
                val colorDot = item.colorDot
                colorDot.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN)
                (item.nameView as MaterialTextView).text = tag.name
                binding.itemView.setOnClickListener(
                    ActionClickListener2(adapter, 11, tag)
                )
            }
            else -> {
                val binding = holder as SearchResultViewHolder
                val selection = (data as ArrayList<SearchSelection>)[position]
                val item = binding.binding
                val adapter = binding.adapter
                // selection.page is zero-based and is shown one-based in the prefix.
                val prefix = String.format("Page: %s ", selection.page + 1)
                val text = String.format("%s%s", prefix, selection.lineText)
                // Shift the match past the page prefix and keep it inside the text
                var wordStart = prefix.length + selection.wordStartIndex
                var wordEnd = prefix.length + selection.wordEndIndex
                // The clamp keeps the start below text.length and the end at most text.length. For
                // example, selection.page 2 gives the prefix "Page: 3 " (8 characters), so word
                // indexes 4 and 9 become a span from 12 to 17.
                if (wordStart >= text.length) wordStart = text.length - 1
                if (wordEnd > text.length) wordEnd = text.length
                // Both spans cover the same range, so the matched word is shown bold and red.
                val spannable = SpannableString(text)
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    wordStart,
                    wordEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val red = Color.RED
                spannable.setSpan(
                    ForegroundColorSpan(red),
                    wordStart,
                    wordEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                (item.textView as TextView).text = spannable
                // Row clicks pass the holder's adapter, code 12 and the selection.
                binding.itemView.setOnClickListener(
                    ActionClickListener2(adapter, 12, selection)
                )
            }
        }
    }
    /**
     * viewType is ignored; the branch comes from type, in step with onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when(type) {
            0 -> {
                // Each child is looked up in turn (open button, progress bar, status, title), and
                // the first one missing throws a NullPointerException naming its resource.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.upload_list_item, parent, false)
                val bn = ViewBindings.findChildViewById<MaterialTextView>(view, R.id.openButton)
                if (bn != null) {
                    val pb = ViewBindings.findChildViewById<LinearProgressIndicator>(view, R.id.progress_bar)
                    if (pb != null) {
                        val status = ViewBindings.findChildViewById<TextView>(view, R.id.status)
                        if (status != null) {
                            val title =
                                ViewBindings.findChildViewById<TextView>(view, R.id.title)
                            if (title != null) {
                                // The inflated root must be a ConstraintLayout, or this cast
                                // fails.
                                val rootView = (view as ConstraintLayout)
                                // The argument order matches the binding's fields: the root, the
                                // open button, the progress bar, the status and the title.
                                val binding =
                                    UploadListItemBinding(
                                        rootView, bn, pb, status,
                                        title
                                    )
                                // The binding is attached after construction and must be set
                                // before return, since bind reads holder.binding.
                                val holder = UploadViewHolder(rootView)
                                holder.binding = (binding)

                                return holder
                            } else {
                                throw NullPointerException("Missing required view with ID: ".plus(
                                    view.resources.getResourceName(R.id.title)))
                            }
                        } else {
                            throw NullPointerException("Missing required view with ID: ".plus(
                                view.resources.getResourceName(R.id.status)))
                        }
                    } else {
                        throw NullPointerException("Missing required view with ID: ".plus(
                            view.resources.getResourceName(R.id.progress_bar)))
                    }
                } else {
                    throw NullPointerException("Missing required view with ID: ".plus(
                        view.resources.getResourceName(R.id.openButton)))
                }
            }
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.viewpager_pc_intro, parent, false)
                // No binding object here; bind reads titleView and iconView from IntroViewHolder
                // directly.
                return IntroViewHolder(view)
            }

            2 -> {
                // Types 2 and 6 share the Holder layout and TagViewHolder, and differ only in how
                // they are bound.
                val binding = Holder.inflate(LayoutInflater.from(parent.context), parent)
                val holder = TagViewHolder(this, binding)
                return holder
            }
            3 -> {
                // attachToParent is false because RecyclerView adds the row view to the parent
                // itself.
                val binding =
                    DataBindingUtil.inflate<FigureItemBindingBase>(
                        LayoutInflater.from(parent.context),
                        R.layout.figure_list_item, parent, false
                    )
                val holder = FigureViewHolder(this, binding)
                return holder
            }
            4 -> {
                val binding =
                    DataBindingUtil.inflate<PaperInfoBindingBase>(
                        LayoutInflater.from(parent.context),
                        R.layout.paper_list_item, parent, false
                    )
                val holder = PaperViewHolder(this, binding)
                return holder
            }
            5 -> {
                val binding =
                    DataBindingUtil.inflate<ReferenceBindingBase>(
                        LayoutInflater.from(parent.context),
                        R.layout.reference_list_item, parent, false
                    )
                // The holder is built from the root view alone, and its binding is attached
                // afterwards. onBindViewHolder reads holder.binding, so the binding must be set
                // before the holder is returned.
                val holder = ReferenceViewHolder(binding.root)
                holder.binding = (binding)

                return holder
            }
            6 -> {
                val binding = Holder.inflate(LayoutInflater.from(parent.context), parent)
                val holder = TagViewHolder(this, binding)
                return holder
            }
            else -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.search_text_list_item, parent, false)
                val tv = ViewBindings.findChildViewById<TextView>(v, R.id.textView)
                if (tv != null) {
                    // The search row's root must be a LinearLayout, or this cast fails.
                    val rootView = (v as LinearLayout)
                    val binding = SearchTextListItemBinding(rootView, tv)
                    val holder =
                        SearchResultViewHolder(this, binding)
                    return holder
                } else {
                    throw NullPointerException("Missing required view with ID: ".plus(
                        v.resources.getResourceName(R.id.textView)))
                }
            }
        }
    }
}
