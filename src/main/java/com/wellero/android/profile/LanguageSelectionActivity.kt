/*
 * Shows a searchable list of languages in a RecyclerView and hands the tapped one back to the
 * caller. onCreate creates the view model first, then attaches the list, the search watcher, an
 * observer on languageViewModel.languages that passes changes to a LanguageSelectionCallback, and
 * finally the coroutine that loads the languages.
 */
package com.wellero.android.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.backnav.FunctionObserver
import app.backnav.LanguageSelectionCallback
import app.share.SuspendTask
import app.task.SearchTextWatcher
import com.wellero.android.R
import com.wellero.android.base.BaseActivity
import kotlinx.coroutines.launch
import language.LanguageAdapter
import viewmodel.LanguageViewModel

/**
 * Picks the translation language from the server's list, with search; the choice is returned as
 * selected_language.
 */
class LanguageSelectionActivity : BaseActivity() {
    /**
     * Assigned in onCreate; because it is lateinit, any access before then throws.
     */
    lateinit var languageViewModel: LanguageViewModel
    /**
     * Built when the activity is constructed, before onCreate, so onCreate attaches this same
     * instance to the list.
     */
    val adapter = LanguageAdapter { language ->
        setResult(Activity.RESULT_OK, Intent().putExtra("selected_language", language))
        // Finishing right after setResult delivers RESULT_OK with the extra; leaving without a tap
        // keeps the default canceled result.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_selection)
        setupToolbar(findViewById(R.id.toolbar))
        languageViewModel = ViewModelProvider(this)[LanguageViewModel::class.java]
        findViewById<RecyclerView>(R.id.language_list).apply {
            layoutManager = LinearLayoutManager(this@LanguageSelectionActivity)
            // The qualified this is needed because inside apply a bare adapter would refer to the
            // RecyclerView's own property.
            adapter = this@LanguageSelectionActivity.adapter
        }
        findViewById<EditText>(R.id.search_input).addTextChangedListener(SearchTextWatcher(1, this))
        languageViewModel.languages.observe(this, FunctionObserver(LanguageSelectionCallback(this), 0))
        // Launched in viewModelScope, so the load outlives a rotation and is cancelled only when
        // the view model is cleared.
        languageViewModel.viewModelScope.launch { SuspendTask.loadLanguages(languageViewModel) }
    }
}
