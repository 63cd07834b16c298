/*
 * Binds paged search results into the same row layout as the library list, with the date, author,
 * container title and title fields set but no checkbox or extra PDF icons. A row's arrow reflects
 * the main PDF found by findMainPdf: a forward icon when its local copy exists, a download icon
 * when it does not, and no icon when there is no main PDF. Taps go to FileClickListener, which
 * opens or downloads that PDF and flags the row through setItemWaiting. waitingPositions then
 * swaps the arrow for a spinner until the flag is cleared.
 */
package app.biblio.list

import adapters.BindingAdapters
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import app.ui.binding.BiblioItemBinding
import app.util.AppUtils
import com.wellero.android.R
import com.wellero.android.main.MainActivity
import com.wellero.android.model.Biblio
import com.wellero.android.model.UserFile
import search.SearchDialogController
import java.io.File

class SearchListAdapter(
    diffCallback: BiblioDiffCallback,
    val activity: MainActivity?
) : PagingDataAdapter<Biblio, SearchViewHolder>(diffCallback) {


    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        // A null item from paging leaves the row as it was.
        val biblio = getItem(position) ?: return
        val adapter = holder.adapter

        // Rows bound while pdfDownloader is null get no click listener here.
        if (pdfDownloader!=null){
            val clickListener = FileClickListener(holder.adapter, position, this, biblio)
            val view = holder.itemView
            view.setOnClickListener(clickListener)
        }
        val binding = holder.binding
        binding.biblio = biblio
        val metaLayout = binding.metaLayout
        val containerTitleView = binding.containerTitleView
        val progressView = binding.progressView
        val arrowView = binding.arrowImageview

        // The spinner state is read from the holder's adapter and is keyed by row position.
        val waitingPosition = adapter.waitingPositions.firstOrNull { it ==  position}
        if (waitingPosition==null){
            progressView.visibility = View.GONE
            arrowView.visibility = View.VISIBLE
            // The arrow is visible here either way, but its icon is set only when a main PDF
            // exists. Otherwise its icon is cleared.
            val file = findMainPdf(adapter, biblio)
            if (file!=null){
                val adapterActivity = adapter.activity
                val userFilesPath = if (adapterActivity != null) AppUtils.getUserFilesPath(adapterActivity, "pdf") else null
                // Example: md5sum abc under the folder /x/pdf is checked as /x/pdf/abc.pdf. Any
                // exception while checking counts as a missing file.
                val abspath = "$userFilesPath/${file.md5sum}.pdf"
                val fileExists = if (abspath.isNotEmpty()) {
                    try {
                        File(abspath).exists()
                    } catch (e: Exception) {
                        val message = "isFileExist:$e"
                        Log.e("IxriDex", message)
                        false
                    }
                } else {
                    false
                }
                if (fileExists){
                    arrowView.setImageResource(R.drawable.ic_arrow_forward_24dp)
                }else{
                    arrowView.setImageResource(R.drawable.cloud_download)
                }
            }else{
                arrowView.setImageDrawable(null)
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
        // or empty.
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
        // Titles may contain HTML and are rendered in compact mode.
        val bindingTitle = Html.fromHtml(biblio.title, Html.FROM_HTML_MODE_COMPACT)
        binding.titleView.text = bindingTitle
        return


    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): SearchViewHolder {
        val inflater = LayoutInflater.from(group.context)
        val inflated = BiblioItemBinding(
            inflater.inflate(R.layout.biblio_list_item, group, false))
        val binding = inflated as BiblioItemBinding
        return SearchViewHolder(this, binding)
    }

    /**
     * Positions of rows whose main PDF is downloading. A position added twice needs two removals.
     */
    val waitingPositions = ArrayList<Int>()
    /**
     * While this is null, rows get no click listener and FileClickListener returns early.
     */
    var pdfDownloader : SearchDialogController?= null
    val enabled = true

    /**
     * Changes the waiting list and rebinds the row so its spinner appears or disappears.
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

    companion object{
        /** Returns the file whose id is the biblio's main PDF id, or null. */
        fun findMainPdf(adapter: SearchListAdapter, biblio: Biblio): UserFile? {
            // Only a file whose id equals main_pdf_id matches. A null main_pdf_id, or no matching
            // file, gives null even when PDFs are attached.
            for (file in biblio.files) {
                val main_pdf_id = biblio.main_pdf_id
                if (main_pdf_id != null && file.id == main_pdf_id) {
                    return file
                }
            }
            return null
        }
    }
}
