/*
 * Builds the tag list screen. onCreateView inflates the layout, checks that each required child
 * view exists, and only then fills the lateinit binding. The header row gets a click listener, and
 * tagTreeLiveData from the activity-scoped view model is observed for the lifetime of the view. A
 * RecyclerView shows the tags through TagAdapter; a tag tap reads the current project id from the
 * same view model, asks it to observe OCR tasks for that project and tag, and then closes the
 * drawer. onAttach must run before onCreateView, because the view model and activity are set
 * there.
 */
package app.biblio

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.backnav.ActionClickListener
import app.backnav.FunctionObserver
import app.backnav.ResultCallbackDispatcher
import app.biblio.list.TagAdapter
import app.ocr.viewmodel.MarkdownViewModel
import app.ui.binding.TitleTextBinding
import app.views.FragmentTagListBinding
import com.google.android.material.divider.MaterialDivider
import com.wellero.android.R
import com.wellero.android.main.MainActivity
import com.wellero.android.model.UserTag

/**
 * Shows the tags of the selected project. Tapping the header opens the projects, and tapping a tag
 * shows its papers.
 */
class TagListFragment : Fragment() {
    var mainActivity: MainActivity? = null
    lateinit var binding: FragmentTagListBinding
    lateinit var mainViewModel: MarkdownViewModel
    var tagAdapter: TagAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity is not a MainActivity.
        mainActivity = requireActivity() as MainActivity
        // Scoped to the activity, so fragments of the same activity share this view model and its
        // live data.
        mainViewModel = ViewModelProvider(requireActivity())[MarkdownViewModel::class.java]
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
        val headerView = ViewBindings.findChildViewById<View>(view, R.id.tag_list_header)
        if (headerView != null) {
            // Advanced before each header lookup, so the throw below names the first missing
            // child; if change_project_hint exists but change_project_image does not, it holds
            // change_project_image.
            var missingHeaderId = R.id.change_project_hint
            // Only the presence of the hint is checked here; the view itself is not kept.
            if (ViewBindings.findChildViewById<TextView>(headerView, R.id.change_project_hint) != null) {
                missingHeaderId = R.id.change_project_image
                if (ViewBindings.findChildViewById<ImageView>(headerView, R.id.change_project_image) != null) {
                    val headerRoot = headerView as LinearLayout
                    missingHeaderId = R.id.project_name
                    val projectName = ViewBindings.findChildViewById<TextView>(headerView, R.id.project_name)
                    if (projectName != null) {
                        missingHeaderId = R.id.title_divider
                        if (ViewBindings.findChildViewById<MaterialDivider>(headerView, R.id.title_divider) != null) {
                            val header = TitleTextBinding(headerRoot, projectName)
                            missingId = R.id.tag_listview
                            val tagListview = ViewBindings.findChildViewById<RecyclerView>(view, R.id.tag_listview)
                            if (tagListview != null) {
                                missingId = R.id.tag_title
                                if (ViewBindings.findChildViewById<TextView>(view, R.id.tag_title) != null) {
                                    // Assigned only after every lookup has succeeded, so a broken
                                    // layout throws instead of leaving a half-filled binding.
                                    binding = FragmentTagListBinding(root, header, tagListview, 16)

                                    headerRoot.setOnClickListener(ActionClickListener(19, this))

                                    // Tied to the view lifecycle, so the observer is removed when
                                    // the view is destroyed rather than when the fragment is.
                                    mainViewModel.tagTreeLiveData.observe(
                                        this.viewLifecycleOwner,
                                        // Every result rebuilds the tag list of the project.
                                        FunctionObserver(ResultCallbackDispatcher(16, this), 5)
                                    )
                                    // With no project id in projectIdLiveData, a tap only closes
                                    // the drawer; a tag with id 7 calls observeOcrTask(pid, 7).
                                    // The cast of it.value throws if an item's value is not a
                                    // UserTag.
                                    tagAdapter = TagAdapter(
                                        requireContext(),
                                    ).apply {
                                        // The "all tags" row (id 0) shows the whole project; the
                                        // drawer closes on the list.
                                        listener = {
                                            val tag = (it.value as UserTag).id
                                            mainViewModel.projectIdLiveData.value?.let { pid ->
                                                mainViewModel.observeOcrTask(pid, if (tag == 0) null else tag)
                                            }
                                            mainActivity?.closeDrawerIfOpen()
                                        }
                                    }
                                    (binding.third as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
                                    (binding.third as RecyclerView).adapter = this.tagAdapter

                                    // The cast throws ClassCastException unless binding.first
                                    // holds a LinearLayout.
                                    return binding.first as LinearLayout
                                }
                            }
                            // Reached when tag_listview or tag_title is missing, and missingId
                            // names whichever lookup failed.
                            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
                        }
                    }
                }
            }
            // Reached when a header child is missing, and the name comes from missingHeaderId.
            throw NullPointerException("Missing required view with ID: " + headerView.resources.getResourceName(missingHeaderId))
        }
        // Reached only when the header itself is absent, so missingId is still tag_list_header.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
