/*
 * Bottom sheet for searching, listing and creating tags, set up from its arguments and backed by
 * the PdfReaderViewModel shared with the hosting ReaderActivity. onCreateView reads the tag type,
 * the tags already added and the owner id, wires two lists and the create button, then subscribes
 * to the view model's search flow and to its add, remove and create result LiveData. A
 * TagEventHandler built for each stream handles that stream's results, and onDismiss puts every
 * stream back to TagIdle.
 */
package reader.tagsheet

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.MultiViewAdapter
import app.backnav.ActionClickListener2
import app.backnav.FunctionObserver
import app.dialog.sheet.BaseBottomSheetFragment
import app.reader2.TaggedDelegate
import app.reader3.PdfReaderViewModel
import app.task.DispatchTask
import app.task.SearchTextWatcher
import app.util.AppUtils
import com.wellero.android.R
import com.wellero.android.databinding.SheetAddTagBinding
import com.wellero.android.model.TagType
import com.wellero.android.model.UserTag
import com.wellero.android.reader.ReaderActivity
import kotlinx.coroutines.launch
import reader.ReaderUiCollector
import app.result.TagIdle

open class AddTagSheet : BaseBottomSheetFragment() {

    companion object {
        val TAG: String = javaClass.name
    }
    
    lateinit var binding: SheetAddTagBinding
    lateinit var readerViewModel: PdfReaderViewModel
    lateinit var searchTagListAdapter: MultiViewAdapter
    lateinit var addedTagListAdapter: MultiViewAdapter
    /**
     * Tags already attached, from the "tag_list" argument; null when there are no arguments or no
     * list.
     */
    var addedTags: ArrayList<UserTag?>? = null
    var ownerId: Int = 0
    var tagType: TagType = TagType.Biblio

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.sheet_add_tag, container, false)
        val binding_ = SheetAddTagBinding.bind(view)
        binding_.apply {
            binding = binding_
        }
        // The cast throws unless the sheet is shown from a ReaderActivity; the view model is
        // scoped to that activity, so it is the same instance the reader uses.
        val readerActivity = activity as ReaderActivity
        val pdfViewModel = ViewModelProvider(readerActivity)[PdfReaderViewModel::class.java]

        val args = arguments
        if (args != null) {
            // A missing name falls back to Biblio, but an unknown name makes valueOf throw.
            tagType = TagType.valueOf(args.getString("tag_type") ?: "Biblio")

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                @Suppress("DEPRECATION")
                addedTags = args.getParcelableArrayList<UserTag>("tag_list") as ArrayList<UserTag?>?
            } else {
                addedTags = args.getParcelableArrayList("tag_list", UserTag::class.java)
            }

            ownerId = args.getInt("id")
        }

        readerViewModel = pdfViewModel

        val searchTagInput = binding.searchTagEdittext
        searchTagInput.requestFocus()
        // Three quarters of the second value from getWindowSize; for example, 2000 gives 1500.
        bottomSheetHeight = (AppUtils.getWindowSize(requireContext()).second.toDouble() * 0.75).toInt()
        searchTagInput.postDelayed(DispatchTask(this, 25, binding_), 200)
        searchTagInput.addTextChangedListener(SearchTextWatcher(2, this))

        searchTagListAdapter = MultiViewAdapter(6).apply {
            iconResIds = TaggedDelegate(22, this@AddTagSheet)
        }
        requireContext().let {
            binding.searchTagResultList.layoutManager = LinearLayoutManager(it)
        }
        binding.searchTagResultList.adapter = searchTagListAdapter


        // True for both a null and an empty list; addedTagListAdapter is then never initialized,
        // so it must not be read in that case.
        if (addedTags?.isEmpty() != false) {
            binding.addedTagListLayout.visibility = View.GONE
        } else {
            addedTagListAdapter = MultiViewAdapter(addedTags!!).apply {
                iconResIds = TaggedDelegate(22, this@AddTagSheet)
            }
            requireContext().let {
                binding.addedTagList.layoutManager = LinearLayoutManager(it)
            }
            binding.addedTagList.adapter = addedTagListAdapter
        }
        binding.createTagButton.setOnClickListener(ActionClickListener2(this, 20, binding_))


        readerViewModel.apply {

            lifecycleScope.launch {
                // Collection runs while the fragment is at least started, is cancelled on stop,
                // and restarts on the next start.
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    tagSearchResult.collect(ReaderUiCollector(2, this@AddTagSheet))
                }
            }


            // Observers are tied to the view lifecycle; the handler index 0, 1 or 2 selects add,
            // remove or create handling.
            addTagResult.observe(viewLifecycleOwner, FunctionObserver(TagEventHandler(this@AddTagSheet, 0), 16))
            removeTagResult.observe(viewLifecycleOwner, FunctionObserver(TagEventHandler(this@AddTagSheet, 1), 16))
            createTagResult.observe(viewLifecycleOwner, FunctionObserver(TagEventHandler(this@AddTagSheet, 2), 16))
        }

        return binding_.root
    }

    // Reset all tag states to idle when the sheet is closed
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Each new observer or collector receives the current value at once, so a Success left
        // here would act again on the next sheet, for instance dismissing it through the add
        // handler.
        readerViewModel.tagSearchResult.value = TagIdle
        readerViewModel.addTagResult.value = TagIdle
        readerViewModel.removeTagResult.value = TagIdle
        readerViewModel.createTagResult.value = TagIdle
    }

}
