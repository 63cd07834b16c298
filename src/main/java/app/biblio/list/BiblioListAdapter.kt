/*
 * Binds paged Biblio entries into library rows. Each row shows a title, a meta line, a spinner or
 * an arrow for the first attached file, a delete checkbox, and one icon per extra attached PDF.
 * Row state comes from the holder's parentAdapter: deleteMode and selection drive the checkbox,
 * and waitingPositions swaps the arrow for a spinner. setItemWaiting edits that list and rebinds
 * the row. Taps go to BiblioItemClickListener when listener is set, long presses always go to
 * BiblioLongClickListener, and each extra PDF icon gets a FileClickListener that forwards to
 * listener.openPdf.
 */
package app.biblio.list

import android.content.Context
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import adapters.BindingAdapters
import androidx.databinding.ObservableArrayList
import androidx.paging.PagingDataAdapter
import app.backnav.ActionClickListener
import app.biblio.click.BiblioItemClickListener
import app.reader2.TaggedDelegate
import app.ui.binding.BiblioItemBinding
import app.util.AppUtils
import com.google.android.flexbox.AlignSelf
import com.google.android.flexbox.FlexboxLayout
import com.wellero.android.R
import com.wellero.android.model.Biblio
import com.wellero.android.model.UserFile
import java.io.File

class BiblioListAdapter(diffCallback: BiblioDiffCallback, val context: Context?) : PagingDataAdapter<Biblio, BiblioViewHolder>(diffCallback) {


    override fun onBindViewHolder(holder: BiblioViewHolder, position: Int) {
        // getItem can return null, and such a row is left as it was.
        val biblio = getItem(position) ?: return

        val parentAdapter = holder.parentAdapter
        val itemView = holder.itemView
        // The holder is pointed at this adapter on every bind, so its callbacks reach the adapter
        // that last bound it.
        holder.adapter = this

        val delegate = listener
        if (delegate!=null){
            // The listener keeps the position from bind time and is refreshed only when the row is
            // rebound.
            itemView.setOnClickListener(BiblioItemClickListener(parentAdapter, position, holder, this, biblio))
        }
        val longClickListener = BiblioLongClickListener(parentAdapter, this)
        itemView.setOnLongClickListener(longClickListener)

        val binding = holder.binding
        binding.biblio = biblio
        val metaLayout = binding.metaLayout
        val containerTitleView = binding.containerTitleView
        val progressView = binding.progressView
        val flexboxLayout = binding.filesLayout
        val arrowView = binding.arrowImageview
        val checkbox = binding.deleteCheckbox
        checkbox.visibility = if (parentAdapter.deleteMode) View.VISIBLE else View.GONE
        // containsBiblio matches by id, so a reloaded copy of a selected paper stays checked.
        checkbox.isChecked = containsBiblio(biblio)
        checkbox.setOnClickListener(ActionClickListener(13, holder))
        // A row shows its spinner while its position is in waitingPositions, so the wait is tied
        // to a row position, not to a paper id.
        val waitingPosition = parentAdapter.waitingPositions.firstOrNull { it ==  position }
        if (waitingPosition==null){
            progressView.visibility = View.GONE
            val adapterContext = parentAdapter.context
            val userFilesPath = if (adapterContext != null) AppUtils.getUserFilesPath(adapterContext, "pdf") else null
            // Only the first attached file decides the arrow. The arrow is hidden when there are
            // no files. It shows the forward icon when the file's local copy
            // <userFilesPath>/<md5sum>.pdf exists, and the download icon otherwise. For example, a
            // file with md5sum abc is looked up as .../abc.pdf.
            val firstItem = biblio.files.firstOrNull()
            val arrowVisibility = if (firstItem!=null) View.VISIBLE else View.GONE
            arrowView.visibility = arrowVisibility
            if (firstItem!=null){
                val path = "$userFilesPath/${firstItem.md5sum}.pdf"
                val fileExists = if (path.isNotEmpty()) {
                    try {
                        File(path).exists()
                    } catch (e: Exception) {
                        val message = "isFileExist:$e"
                        Log.e("IxriDex", message)
                        false
                    }
                } else {
                    false
                }
                val imageId = if (fileExists) R.drawable.ic_arrow_forward_24dp else R.drawable.cloud_download
                arrowView.setImageResource(imageId)
            }
        }else{
            progressView.visibility = View.VISIBLE
            arrowView.visibility = View.GONE
        }
        val dateView = binding.datePartsTextview

        val issued = biblio.issued
        val dateParts = issued?.date_parts
        BindingAdapters.setDateParts(dateView, dateParts)

        val firstAuthorView = binding.fisrtAuthorTextview
        val authors = biblio.authors
        BindingAdapters.setAuthors(firstAuthorView, authors)
        val containerTitleText = biblio.container_title
        containerTitleView.text = containerTitleText
        val containerTitleValue = biblio.container_title
        BindingAdapters.setContainerTitle(containerTitleView, containerTitleValue)
        val issuedDate = biblio.issued
        val nestedList = issuedDate?.date_parts
        // The meta line is hidden only when date parts, authors and container title are all null
        // or empty. Any one of them makes it visible.
        if (nestedList==null || nestedList.isEmpty()){
            val authorList = biblio.authors
            if (authorList==null || authorList.isEmpty()){
                val containerTitle = biblio.container_title
                val vis = if (containerTitle==null || containerTitle.isEmpty()) View.GONE else View.VISIBLE
                metaLayout.visibility = vis
            }else{
                metaLayout.visibility = View.VISIBLE
            }
        }else{
            metaLayout.visibility = View.VISIBLE
        }
        // The title may hold HTML markup, which is rendered here in compact mode.
        val bindingTitle = Html.fromHtml(biblio.title, Html.FROM_HTML_MODE_COMPACT)
        binding.titleView.text = bindingTitle

        val userFiles = biblio.files
        var nonmain_pdfs : List<UserFile>? = null
        // Extra PDF icons are built only when the paper has more than one file. A file counts when
        // its name ends in the exact lowercase extension pdf and its id differs from main_pdf_id;
        // every such file counts when main_pdf_id is null. Example: a.pdf with id 1 as main, b.pdf
        // with id 2 and c.txt with id 3 give one icon, for b.pdf.
        if (userFiles.size>1){
            val pdfFiles  = ArrayList<UserFile>()
            for (file in userFiles){
                val fileName = File(file.file_name).name
                val extension = fileName.substringAfterLast('.', "")
                if (extension=="pdf"){
                    val id = file.id
                    val main_pdf_id = biblio.main_pdf_id
                    if (main_pdf_id==null || id!=main_pdf_id){
                        pdfFiles.add(file)
                    }
                }
            }
            if (pdfFiles.isNotEmpty()){
                nonmain_pdfs = pdfFiles
            }
        }
        if (nonmain_pdfs!=null && nonmain_pdfs.isNotEmpty()){
            flexboxLayout.visibility = View.VISIBLE
            // Holders are recycled, so old icons are removed before new ones are added. The else
            // branch clears them too.
            flexboxLayout.removeAllViews()
            for (file in nonmain_pdfs){
                val imgview = ImageView(binding.root.context)
                val params0 = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val flexParams = FlexboxLayout.LayoutParams(params0)
                flexParams.order = 1
                flexParams.flexGrow = 0.0f
                flexParams.flexShrink = 1.0f
                // -1 for flexBasisPercent leaves the basis unset. 16777215 (0xFFFFFF) leaves the
                // size effectively unbounded.
                flexParams.alignSelf = AlignSelf.AUTO
                flexParams.flexBasisPercent = -1f
                flexParams.minWidth = -1
                flexParams.minHeight = -1
                flexParams.maxWidth = 16777215
                flexParams.maxHeight = 16777215
                flexParams.setMargins(0, 0, 24, 5)
                imgview.layoutParams = flexParams
                imgview.setImageResource(R.drawable.ic_file_pdf_24)
                imgview.scaleType = ImageView.ScaleType.CENTER_CROP
                // Each icon carries its own UserFile, so a tap opens that file rather than the
                // main PDF.
                imgview.setOnClickListener(FileClickListener(this, position, biblio, file))
                flexboxLayout.addView(imgview)
            }
        }else{
            flexboxLayout.removeAllViews()
            flexboxLayout.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): BiblioViewHolder {
        val inflater = LayoutInflater.from(group.context)
        val inflated = BiblioItemBinding(
            inflater.inflate(R.layout.biblio_list_item, group, false))
        val binding = inflated as BiblioItemBinding
        return BiblioViewHolder(this, binding)
    }

    var listener: TaggedDelegate? = null
    var deleteMode = false
    val waitingPositions = ArrayList<Int>()
    var enabled = true
    /**
     * Papers ticked in delete mode. The list is observable, so watchers can react when it changes.
     */
    val selectedBiblios = ObservableArrayList<Biblio>()

    // The loaded papers, indexed like the rows (the list has no placeholders).
    val currentList: List<Biblio>
        get() = snapshot().items

    /**
     * Matches by id, not by object equality. An empty selection returns false at once.
     */
    fun containsBiblio(biblio: Biblio): Boolean {
        val selected = selectedBiblios
        if (selected.isEmpty()){
            return false
        }
        for (selectedBiblio in selected){
            val id = selectedBiblio.id
            if (id==biblio.id){
                return true
            }
        }
        return false
    }

    /**
     * A position added twice needs two calls with false to clear it, because remove drops one
     * matching value. notifyItemChanged then rebinds the row, which shows or hides its spinner.
     */
    fun setItemWaiting(position: Int, waiting: Boolean){
        val positions = waitingPositions
        if (waiting){
            positions.add(position)
        }else{
            positions.remove(position)
        }
        notifyItemChanged(position)
        return
    }

}
