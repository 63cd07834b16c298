package reader.tagsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.backnav.ActionClickListener2
import app.backnav.FunctionObserver
import app.backnav.ResultCallbackDispatcher
import app.reader.annotation.ColorSpinnerAdapter
import app.reader3.PdfReaderViewModel
import app.reader3.ReaderInitCoroutine
import com.wellero.android.R
import com.wellero.android.databinding.DialogCreateTagBinding
import com.wellero.android.model.UserTag
import kotlinx.coroutines.launch

/**
 * Creates a tag from the name typed in the tags sheet ("create_tag_name"), with a colour and an
 * optional parent; the sheet then tags its item with it.
 */
class CreateTagDialog : DialogFragment() {

    companion object {
        val TAG: String = CreateTagDialog::class.java.name
    }

    lateinit var binding: DialogCreateTagBinding
    lateinit var readerViewModel: PdfReaderViewModel
    // The project's tags, offered as parents; spinner position i is tags[i - 1].
    var tags: List<UserTag>? = null
    var selectedTagId: Int? = null
    // A colour is kept by the name of its colour resource, as tags store it.
    var selectedType: String = "yellow"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogCreateTagBinding.inflate(inflater, container, false)
        readerViewModel = ViewModelProvider(requireActivity())[PdfReaderViewModel::class.java]
        binding.tagNameInput.setText(arguments?.getString("create_tag_name"))
        binding.colorSpinner.adapter = ColorSpinnerAdapter(
            listOf("yellow" to R.color.yellow, "red" to R.color.red, "blue" to R.color.blue, "green" to R.color.green)
        )
        binding.colorSpinner.onItemSelectedListener = TagSpinnerListener(this, 1)
        binding.parentSpinner.onItemSelectedListener = TagSpinnerListener(this, 0)
        // ActionClickListener2 21 creates the tag; ResultCallbackDispatcher 20 fills the parents.
        binding.createButton.setOnClickListener(ActionClickListener2(binding, 21, this))
        readerViewModel.tagTree.observe(viewLifecycleOwner, FunctionObserver(ResultCallbackDispatcher(20, this), 20))
        readerViewModel.viewModelScope.launch(block = ReaderInitCoroutine(readerViewModel, null, 4))
        return binding.root
    }
}
