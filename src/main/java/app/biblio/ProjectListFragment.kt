package app.biblio

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.backnav.ActionClickListener
import app.backnav.FunctionObserver
import app.backnav.ResultCallbackDispatcher
import app.biblio.list.ProjectListAdapter
import app.ocr.viewmodel.MarkdownViewModel
import com.wellero.android.R
import com.wellero.android.databinding.FragmentProjectListBinding
import com.wellero.android.main.MainActivity

/**
 * Shows the projects from the shared MarkdownViewModel, lets the user select one, and offers a
 * button to create one.
 */
class ProjectListFragment : Fragment() {
    var projectAdapter: ProjectListAdapter? = null
    lateinit var mainViewModel: MarkdownViewModel

    lateinit var binding: FragmentProjectListBinding

    // The upload button (ActionClickListener 18) opens the upload screen for the selected project.
    var canUpload = true
    val uploadLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // the new papers show in the list and in the project's count
        mainViewModel.refreshBiblios()
        mainViewModel.refreshPreview()
    }

    lateinit var mainActivity: MainActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws ClassCastException unless the host is MainActivity.
        mainActivity = requireActivity() as MainActivity
        mainViewModel = ViewModelProvider(requireActivity())[MarkdownViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_project_list, container, false)
        binding = FragmentProjectListBinding.bind(view)

        binding.projectListHeader.closeButton.setOnClickListener(ProjectListClickListener(this, 1)) // close
        binding.createProjectButton.setOnClickListener(ProjectListClickListener(this, 0)) // create project
        binding.uploadButton.setOnClickListener(ActionClickListener(18, this)) // upload PDFs

        // a created project is added, selected and shown
        mainViewModel.events.observe(viewLifecycleOwner, FunctionObserver(ResultCallbackDispatcher(15, this), 5))

        // Projects that finish loading after the view is made fill the adapter made below.
        mainViewModel.projectsChanged.observe(viewLifecycleOwner) {
            val liveList = mainViewModel.projects.value ?: return@observe

            // Item has been added or removed, update the adapter
            projectAdapter?.apply {
                projects.clear()
                projects.addAll(liveList)
                notifyDataSetChanged()
            }
        }

        projectAdapter = ProjectListAdapter().apply {
            listener = object : ProjectInterface {
                override fun onProjectClick(position: Int) {
                    mainViewModel.selectProject(position)
                    // the drawer goes back to the project's tags
                    parentFragmentManager.popBackStack()
                }

            }
            mainViewModel.projects.value?.let {
                projects.clear()
                projects.addAll(it)
                notifyDataSetChanged()
            }
        }

        // Copied once when the view is created.
        projectAdapter?.selectedProjectId = mainViewModel.projectIdLiveData.value

        binding.rvItems.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = projectAdapter
        }

        // The button is disabled only when loading is complete and the list is non-empty. For
        // example, complete with 3 projects disables it, while incomplete or empty enables it.
        binding.createProjectButton.isEnabled = mainViewModel.projectLoadComplete.value != true || mainViewModel.projects.value.isNullOrEmpty()

        return view
    }

}
