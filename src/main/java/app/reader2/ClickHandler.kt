/*
 * Click listener whose mode, fixed at construction, picks the action: mode 0 launches a share job
 * on the reader view model's coroutine scope, and any other mode opens the tag sheet with the
 * biblio's type, tags and id as arguments.
 */
package app.reader2

import android.os.Bundle
import android.view.View
import androidx.lifecycle.viewModelScope
import app.reader3.BiblioShareAndPageJob
import kotlinx.coroutines.launch
import reader.tagsheet.AddTagSheet

class ClickHandler(
    private val metaTab: MetaTabFragment,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(mode){
            0 -> { // share button
                val readerModel = metaTab.readerViewModel
                readerModel.viewModelScope.launch(
                    block = BiblioShareAndPageJob(readerModel.biblio.id, 0, null, readerModel)
                )
            }
            else -> { // opens the tag sheet for this biblio
                val tagSheet = AddTagSheet()
                val bundle = Bundle()
                bundle.putString(
                    "tag_type",
                    "Biblio"
                )
                bundle.putParcelableArrayList(
                    "tag_list",
                    ArrayList(metaTab.readerViewModel.biblio.tags)
                )
                bundle.putInt("id", metaTab.readerViewModel.biblio.id)
                // Arguments are attached before show, so the sheet has them when it is created.
                tagSheet.arguments = bundle
                tagSheet.show(metaTab.parentFragmentManager, AddTagSheet.TAG)
            }
        }
    }

}
