package app.biblio.list

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ProjectBindingBase

// A project row of the projects drawer.
class ProjectViewHolder(
    val adapter: ProjectListAdapter,
    val binding: ProjectBindingBase
) : RecyclerView.ViewHolder(binding.root)
