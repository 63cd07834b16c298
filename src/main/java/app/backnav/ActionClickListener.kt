/*
 * Routes taps from many screens through one click listener. Each caller builds it with an integer
 * action code and the object the tap should act on. onClick picks a branch by that code, casts the
 * target to the type that branch expects and works on it. The code and target must match, because
 * a mismatched pair fails the cast with a ClassCastException on the first tap. Any code without
 * its own branch, such as 4, 7 to 9, a negative number or anything above 21, falls to the last
 * branch, which treats the target as the upload screen.
 */
package app.backnav

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.SwitchCoroutine
import androidx.lifecycle.viewModelScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.wellero.android.R
import com.wellero.android.customView.CounterEditText
import com.wellero.android.maintenance.MaintenanceActivity
import com.wellero.android.model.SkuType
import com.wellero.android.payment.PaymentActivity
import com.wellero.android.profile.FreeVipActivity
import com.wellero.android.profile.PCIntroActivity
import com.wellero.android.profile.SettingActivity
import com.wellero.android.profile.UserInfoActivity
import com.wellero.android.reader.ReaderActivity
import com.wellero.android.upload.UploadActivity
import app.util.AppUtils
import search.SearchDialogController
import kotlinx.coroutines.launch
import reader.translation.TranslationAiFragment
import reader.translation.TranslationFreeFragment
import reader.translation.TranslationModeTabFragment
import app.biblio.list.BiblioViewHolder
import app.reader2.DrawerFragment
import app.reader2.PaperDetailFragment
import app.biblio.ProjectListFragment
import app.biblio.TagListFragment
import app.ui.binding.HighlightItemBindingBase
import app.account.AccountSheetFragment
import app.share.SuspendTask
import app.subscription.SubscriptionHolder
import loading.Holder

class ActionClickListener(val action: Int, val actionTarget: Any) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Each branch casts actionTarget on every tap rather than once at construction, so a wrong
        // target type only shows up when the view is clicked.
        when (action) {
            0 -> {
                (actionTarget as FreeVipActivity).finish()
            }

            1 -> {
                val scope = (actionTarget as PCIntroActivity)
                scope.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(scope.getString(R.string.office_url))))
            }

            2 -> {
                val scope = (actionTarget as SettingActivity)
                val builder = MaterialAlertDialogBuilder(scope)
                builder.setTitle(scope.getString(R.string.delete_account))
                builder.setMessage(scope.getString(R.string.delete_account_message))
                // Both buttons get handler objects with code 0: DialogClickHandler holds the
                // settings screen and DialogCloser holds only the code.
                builder.setPositiveButton(scope.getString(R.string.delete_account), DialogClickHandler(scope, 0))
                builder.setNegativeButton(scope.getString(R.string.cancel), DialogCloser(0))
                builder.create().apply {
                    // The show listener is given the built dialog itself, and it is attached
                    // before show() so that it runs for this showing.
                    setOnShowListener(StreamCallback(this, scope, 0))
                    show()
                }
            }

            3 -> {
                val scope = (actionTarget as UserInfoActivity)
                scope.startActivity(Intent(scope, PaymentActivity::class.java))
            }

            5 -> {
                val scope = (actionTarget as AccountSheetFragment)
                scope.context?.let { context ->
                    AppUtils.logAnalyticsEvent(context, "click_sharing", mapOf("type" to "Account"))
                }
                scope.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://forms.example/share/base/form/FORM_ID/")))
            }

            6 -> {
                val scope = (actionTarget as CounterEditText)
                // Each tap flips the flag, so two taps bring the field back to its starting state.
                scope.editEnabled = !scope.editEnabled
            }

            10 -> {
                val scope = (actionTarget as DrawerFragment)
                (scope.activity as ReaderActivity).removeChildFragment()
            }

            11 -> {
                val scope = (actionTarget as HighlightItemBindingBase)
               // This only turns editing on; nothing in this branch turns it off again.
               scope.notesEditText.editEnabled = true
            }

            12 -> {
                val scope = (actionTarget as PaperDetailFragment)
                val fragmentManager = scope.parentFragmentManager
                // Pops the top entry of the back stack of the manager that holds this fragment. If
                // that stack is empty, nothing is popped.
                fragmentManager.popBackStack()
            }

            13 -> {
                // BiblioListAdapter passes the row's holder: a tap on the checkbox acts as a tap
                // on the row.
                val scope = (actionTarget as BiblioViewHolder)
                // callOnClick runs whatever click listener the row view has. If it has none, the
                // tap does nothing.
                scope.itemView.callOnClick()
            }

            14 -> {
                val scope = (actionTarget as TranslationAiFragment)
                // The payment screen opens only while the fragment has a context.
                scope.context?.let {
                    scope.paymentLauncher.launch(Intent(it, PaymentActivity::class.java))
                }
            }

            15 -> {
                val scope = (actionTarget as TranslationFreeFragment)
                // Retrying is left to the view model; the fragment's view is not touched here.
                scope.translationViewModel.retryLast()
            }

            16 -> {
                val scope = (actionTarget as TranslationModeTabFragment)
                scope.context?.let {
                    scope.paymentLauncher.launch(Intent(it, PaymentActivity::class.java))
                }
            }

            17 -> {
                val scope = (actionTarget as SearchDialogController)
                scope.close()
            }

            18 -> {
                val scope = (actionTarget as ProjectListFragment)
                // Upload opens only when the fragment allows it and the shared view model holds a
                // project id. A null id skips the launch; otherwise the id is sent as the
                // "projectId" extra.
                if (scope.canUpload) {
                    (scope.mainViewModel.projectIdLiveData.value as Int?)?.let { projectId ->
                        val uploadIntent = Intent(scope.context, UploadActivity::class.java)
                        uploadIntent.putExtra("projectId", projectId)
                        scope.uploadLauncher.launch(uploadIntent)
                    }
                }

            }

            19 -> {
                val scope = (actionTarget as TagListFragment)

                // The project list is added to the left drawer only when the parent manager has no
                // fragment under the "javaClass" tag, so repeated taps do not stack copies.
                if (scope.parentFragmentManager.findFragmentByTag("javaClass") == null) {
                    val fragmentManager = scope.parentFragmentManager
                    val drawerFragment = ProjectListFragment()
                    val existing = fragmentManager.findFragmentByTag("javaClass")
                    if (existing != null) {
                        val removal = fragmentManager.beginTransaction()
                        removal.remove(existing)
                        removal.commit()
                    }
                    drawerFragment.arguments = null
                    val transaction = fragmentManager.beginTransaction()
                    transaction.add(R.id.left_drawer, drawerFragment, "javaClass")
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    // The add is put on the back stack under the same tag, so a back press
                    // reverses it.
                    transaction.addToBackStack("javaClass")
                    transaction.commit()
                }

            }

            20 -> {
                val scope = (actionTarget as MaintenanceActivity)
                val viewModel = scope.maintenceViewModel
                // The refresh runs in the view model's scope, so it is cancelled if that view
                // model is cleared first.
                viewModel.viewModelScope.launch { SuspendTask.refreshUser(viewModel) }
            }

            21 -> {
                val scope = (actionTarget as PaymentActivity)
                val loadingDialog = Holder(scope)
                // A new holder is made on each tap and stored on the activity, replacing any
                // earlier reference.
                scope.loadingDialog = loadingDialog
                loadingDialog.show(scope.getString(R.string.purchasing_goods))
                // This branch disables the upgrade button and never enables it again.
                scope.binding.upgradeButton.isEnabled = false
                // The education id is used only when a subscription is present and
                // has_edu_discount is true. A null subscription, or a false flag, picks the annual
                // id.
                val skuType = if (SubscriptionHolder.subscription?.has_edu_discount == true) {
                    SkuType.Education.id
                } else {
                    SkuType.Annually.id
                }
                val viewModel = scope.paymentViewModel
                // The purchase block runs in the payment view model's scope and receives the
                // chosen sku id and that view model.
                viewModel.viewModelScope.launch(block = SwitchCoroutine(skuType, viewModel, null, 29) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)

            }

            else -> {
                val scope = (actionTarget as UploadActivity)
                // The picker is limited to the MIME type application/pdf.
                scope.pickPdfLauncher.launch(arrayOf("application/pdf"))
            }
        }
    }

}
