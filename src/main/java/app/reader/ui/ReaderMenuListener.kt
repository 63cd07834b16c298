/*
 * Handles the reader's bottom menu and the result returned by the payment screen. The reading mode
 * item opens a dialog whose two options are wired through a presenter, while the metadata and
 * highlight items open fragments; every handled item hides the menu afterwards. A confirmed
 * payment while in markdown mode deletes the markdown file at the view model's path and loads it
 * again.
 */
package app.reader.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.reader2.HighlightsTabFragment
import app.reader2.TabListFragment
import com.wellero.android.R
import com.wellero.android.databinding.ReadingModeMenuBinding
import com.wellero.android.model.ReaderMode
import com.wellero.android.payment.PaymentActivity
import com.wellero.android.reader.ReaderActivity
import com.afollestad.materialdialogs.customview.customView
import java.io.File
import com.google.android.material.navigation.NavigationBarView
import ui.textsize.ReadingModeOptionListener
import ui.textsize.TextSizePresenter

class ReaderMenuListener(val activity: ReaderActivity) : NavigationBarView.OnItemSelectedListener,
    ActivityResultCallback<ActivityResult> {
    
    override fun onActivityResult(result: ActivityResult) {
        // All three must hold: an OK result, an intent whose action is the payment activity's
        // class name, and a true payment flag. Any other result, including a cancelled one,
        // changes nothing.
        if (result.resultCode == Activity.RESULT_OK
            && result.data?.action == PaymentActivity::class.java.name
            && result.data?.getBooleanExtra("is_pay_success", false) == true
        ) {
            // In PDF mode a successful payment causes no reload here.
            if (activity.viewModel.readerMode.value == ReaderMode.MARKDOWN) {
                val deletePath: String = activity.viewModel.getMarkdownPath()
                val file = File(deletePath)
                if (file.exists()) {
                    //执行删除操作
                    file.delete()
                }
                //重新加载markdown
                activity.viewModel.loadMarkdown()
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.reading_mode_button -> {
                //弹出菜单，选择pdf或者md
                val presenter = if (activity.viewModel.readerMode.value != null) {
                    TextSizePresenter(activity, 2)
                } else {
                    null
                }
                if (presenter != null) {
                    presenter.host = ReaderPdfCallback(activity)
                    val binding = ReadingModeMenuBinding.inflate(LayoutInflater.from(presenter.context))
                    binding.pdfOriginalMode.setOnClickListener(ReadingModeOptionListener(presenter, 0))
                    binding.aiReflowMode.setOnClickListener(ReadingModeOptionListener(presenter, 1))
                    val dialog = presenter.dialog
                    dialog.customView(view = binding.root)
                    dialog.show()
                    activity.setMenuVisible(false)
                    return true
                }
            }

            R.id.meta_button -> {
                activity.showFragment(TabListFragment::class.java.name, null, false)
            }

            R.id.highlight_button -> {
                activity.showFragment(HighlightsTabFragment::class.java.name, null, false)
            }

            else -> {
                // Unknown items return false without hiding the menu, so the bar does not mark
                // them as selected.
                return false
            }
        }
        activity.setMenuVisible(false)
        return true
    }
}
