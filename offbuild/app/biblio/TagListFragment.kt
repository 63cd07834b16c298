package app.biblio

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.biblio.list.TagAdapter
import app.lookup.ViewFinder
import app.ocr.viewmodel.MarkdownViewModel
import app.ui.binding.TitleTextBinding
import app.version.ViewModelProviderWrapper
import app.views.FragmentTagListBinding
import com.google.android.material.divider.MaterialDivider
import com.wellero.android.R
import com.wellero.android.main.MainActivity

/**
 * Shows the tags of the current vault. Tapping the header opens the file list, and tapping a tag
 * makes it the current tag and opens its files.
 */
class TagListFragment : BaseFragment() {
    private var mainActivity: MainActivity? = null
    private lateinit var binding: FragmentTagListBinding
    private lateinit var mainViewModel: MarkdownViewModel
    private lateinit var tagAdapter: TagAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        mainActivity = requireActivity() as MainActivity
        mainViewModel = ViewModelProviderWrapper(requireActivity()).get(MarkdownViewModel::class) as MarkdownViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_tag_list, container, false)
        val root = view as LinearLayout
        // Id of the required view reported when a lookup fails
        var missingId = R.id.tag_list_header
        val headerView = ViewFinder.findChildView<View>(view, R.id.tag_list_header)
        if (headerView != null) {
            // Header children are looked up inside headerView, and a failure is reported against
            // the header's own resources.
            var missingHeaderId = R.id.change_project_hint
            if (ViewFinder.findChildView<TextView>(headerView, R.id.change_project_hint) != null) {
                missingHeaderId = R.id.change_project_image
                if (ViewFinder.findChildView<ImageView>(headerView, R.id.change_project_image) != null) {
                    // The header is clickable as a whole, so its root must be a LinearLayout for
                    // the cast and the click listener.
                    val headerRoot = headerView as LinearLayout
                    missingHeaderId = R.id.project_name
                    val projectName = ViewFinder.findChildView<TextView>(headerView, R.id.project_name)
                    if (projectName != null) {
                        missingHeaderId = R.id.title_divider
                        if (ViewFinder.findChildView<MaterialDivider>(headerView, R.id.title_divider) != null) {
                            val header = TitleTextBinding(headerRoot, projectName)
                            missingId = R.id.tag_listview
                            val tagListview = ViewFinder.findChildView<RecyclerView>(view, R.id.tag_listview)
                            if (tagListview != null) {
                                missingId = R.id.tag_title
                                if (ViewFinder.findChildView<TextView>(view, R.id.tag_title) != null) {
                                    binding = FragmentTagListBinding(root, header, tagListview, 16)

                                    headerRoot.setOnClickListener{
                                        mainActivity?.navHostFragment?.findNavController()?.navigate(R.id.fileListFragment)
                                    }

                                    // This observer reads tagAdapter, which is assigned just
                                    // below. That works because LiveData delivers values only once
                                    // the view lifecycle has started, which is after onCreateView
                                    // returns.
                                    mainViewModel.mapLive.observe(this.viewLifecycleOwner) {
                                        // Every emission rebuilds the tag list from the whole
                                        // vault.
                                        tagAdapter.update(mainViewModel.getTags(vault = it))
                                    }
                                    tagAdapter = TagAdapter(
                                        requireContext(),
                                    ).apply {
                                        // The label must be stored before navigating, so the file
                                        // list opens with the new tag already selected.
                                        listener = {
                                            mainViewModel.setCurrMdTag(lbl = it.label)
                                            mainActivity?.navHostFragment?.findNavController()?.navigate(R.id.action_tag_to_file)
                                        }
                                    }
                                    (binding.third as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
                                    (binding.third as RecyclerView).adapter = this.tagAdapter

                                    // The inflated root is returned once every required view has
                                    // been found.
                                    return binding.first as LinearLayout
                                }
                            }
                            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + headerView.resources.getResourceName(missingHeaderId))
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
