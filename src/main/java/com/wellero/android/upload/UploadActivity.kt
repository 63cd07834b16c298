/*
 * Copies the documents the user picks into cache/upload, adds one upload task per copy to the view
 * model's task list, which the adapter shows, then refreshes the list and starts the upload.
 * View-model events reach UploadEventHandler through three observers. When the screen finishes,
 * the number of tasks that reached UploadFinish is returned as count.
 */
package com.wellero.android.upload

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiViewAdapter
import app.backnav.ActionClickListener
import app.reader2.TaggedDelegate
import app.upload.SubscriptionSuspendLambda
import app.upload.UploadViewModel
import app.upload2.UploadEventHandler
import com.google.android.material.appbar.MaterialToolbar
import com.wellero.android.R
import com.wellero.android.base.BaseActivity
import com.wellero.android.model.UploadStatus
import com.wellero.android.model.UploadTask
import kotlinx.coroutines.launch
import java.io.File

/**
 * Uploads the PDFs picked here into the project given as the "projectId" extra, one row per file.
 * The result (action = this class's name) carries the number of papers added as "count".
 */
class UploadActivity : BaseActivity() {
    lateinit var uploadViewModel: UploadViewModel
    lateinit var adapter: MultiViewAdapter

    // The picked documents are copied into the cache first: a task uploads and copies a File.
    val pickPdfLauncher = registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        for (uri in uris) {
            // A document whose stream cannot be opened gives null here and is skipped, so it gets
            // no task.
            val file = copyToCache(uri) ?: continue
            // The new task's id is the list size before adding, so picks into an empty list get
            // ids 0, 1, 2 in order.
            uploadViewModel.tasks.add(UploadTask(uploadViewModel.tasks.size, file, status = UploadStatus.StartUpload))
        }
        reloadUploads()
        uploadViewModel.launchUpload()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload)
        setupToolbar(findViewById<MaterialToolbar>(R.id.toolbar))
        uploadViewModel = ViewModelProvider(this)[UploadViewModel::class.java]
        uploadViewModel.projectId = intent.getIntExtra("projectId", 0)
        // The adapter gets the same task list that the pick callback appends to, which is why
        // reloadUploads only has to notify it.
        adapter = MultiViewAdapter(0, uploadViewModel.tasks)
        // a done row's "open" (ActionClickListener2 1) starts the reader from this screen
        adapter.iconResIds = TaggedDelegate(0, this)
        val list = findViewById<RecyclerView>(R.id.upload_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        findViewById<View>(R.id.pick_button).setOnClickListener(ActionClickListener(22, this))

        uploadViewModel.taskSubscription.observe(this) { UploadEventHandler(this, 1).invoke(it) }
        uploadViewModel.resultEvents.observe(this) { UploadEventHandler(this, 2).invoke(it) }
        uploadViewModel.subscriptionState.observe(this) { UploadEventHandler(this, 0).invoke(it) }
        lifecycleScope.launch(block = SubscriptionSuspendLambda(uploadViewModel))
    }

    fun reloadUploads() {
        adapter.notifyDataSetChanged()
    }

    override fun finish() {
        // For example, three tasks of which two are at UploadFinish give a count of 2.
        val count = uploadViewModel.tasks.count { it.status == UploadStatus.UploadFinish }
        setResult(RESULT_OK, Intent(UploadActivity::class.java.name).putExtra("count", count))
        super.finish()
    }

    private fun copyToCache(uri: Uri): File? {
        // The name falls back to the URI's last path segment and then to document.pdf. A non-null
        // display name from the provider replaces it.
        var name = uri.lastPathSegment ?: "document.pdf"
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) name = it.getString(0)
        }
        val dir = File(cacheDir, "upload").apply { mkdirs() }
        // Only the text after the last slash is kept, and an empty name, '.' or '..' becomes
        // document.pdf, so the copy is a direct child of cache/upload.
        val baseName = name.substringAfterLast('/')
        val file = File(dir, if (baseName.isEmpty() || baseName == "." || baseName == "..") "document.pdf" else baseName)
        val input = contentResolver.openInputStream(uri) ?: return null
        // use closes both streams even if the copy throws. An existing file of that name is
        // overwritten.
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file
    }
}
