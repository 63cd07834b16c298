/*
 * Shows a plain list of projects, shows in bold the one whose id equals selectedProjectId, and
 * sets a click handler on each row's expand area. The list lives in the mutable projects field,
 * and changes to it appear only after the adapter is notified.
 */
package app.biblio.list

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.backnav.ActionClickListener2
import android.widget.LinearLayout
import app.biblio.ProjectInterface
import app.ui.binding.ProjectBindingBase
import app.ui.binding.ProjectItemBinding
import com.wellero.android.R
import com.wellero.android.model.Project

class ProjectListAdapter : RecyclerView.Adapter<ProjectViewHolder>() {

    override fun getItemCount(): Int {
        return projects.size
    }

    override fun onBindViewHolder(holder: ProjectViewHolder, position: Int) {
        // Guards against a position past the end of the list.
        if (position >= projects.size) return
        val project = projects[position]

        val adapter = holder.adapter

        val binding = holder.binding
        binding.project = project

        // Every branch sets a typeface, because a recycled row may still be bold from an earlier
        // project. A null selection leaves every row normal.
        val selectedProjectId = adapter.selectedProjectId
        if (selectedProjectId!= null){
            if (selectedProjectId == project.id){
                holder.binding.nameView.setTypeface(null, Typeface.BOLD)
            }else{
                holder.binding.nameView.setTypeface(null, Typeface.NORMAL)
            }
        }else{
            holder.binding.nameView.setTypeface(null, Typeface.NORMAL)
        }
        val expandLayout = holder.binding.expandLayout
        expandLayout.setOnClickListener(ActionClickListener2(adapter, 16, project))

    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): ProjectViewHolder {
        val inflater = LayoutInflater.from(group.context)
        val view = inflater.inflate(R.layout.project_list_item, group, false)
        // The binding is built by hand from the inflated root, which must be a LinearLayout,
        // together with its count and name views.
        val inflated = ProjectItemBinding(view, view as LinearLayout, view.findViewById(R.id.count), view.findViewById(R.id.name))
        val binding = inflated as ProjectBindingBase
        return ProjectViewHolder(this, binding)
    }

    var selectedProjectId: Int? = null
    var listener: ProjectInterface? = null
    val projects = ArrayList<Project>()
}
