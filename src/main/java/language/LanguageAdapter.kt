/*
 * Shows one row per entry of filteredLanguages, displaying the language's name, and attaches to
 * each row a click listener built from this adapter and that language.
 */
package language

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.backnav.ActionClickListener2
import com.wellero.android.R
import com.wellero.android.model.Language

/**
 * The languages of LanguageSelectionActivity; filteredLanguages is what the search leaves shown.
 */
class LanguageAdapter(val onLanguageClick: (Language) -> Unit) : RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {
    var languages: List<Language> = emptyList()
    /**
     * Rows come only from this list. After replacing it, the caller must notify the adapter,
     * because the default setter does not.
     */
    var filteredLanguages: List<Language> = emptyList()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.language_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false))

    override fun getItemCount() = filteredLanguages.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val language = filteredLanguages[position]
        holder.name.text = language.name
        // A new listener is set at every bind, so a recycled row reports the language it now
        // shows.
        holder.itemView.setOnClickListener(ActionClickListener2(this, 2, language))
    }
}
