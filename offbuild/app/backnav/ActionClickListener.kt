package app.backnav

import android.content.Intent
import android.net.Uri
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.lifecycle.i0_2
import androidx.lifecycle.t0_2
import com.google.android.material.button.MaterialButton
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
import app.search.SearchDialogController
import fd.y_2
import o1.o0_2
import reader.translation.TranslationAiFragment
import reader.translation.TranslationFreeFragment
import reader.translation.TranslationModeTabFragment
import app.library.BiblioListFragment
import app.reader2.DrawerFragment
import app.reader2.PaperDetailFragment
import app.biblio.ProjectListFragment
import app.biblio.TagListFragment
import app.biblio.TagDrawerFragment
import app.ui.binding.HighlightItemBindingBase
import app.share.AccountFragment
import app.share.SuspendTask
import app.subscription.ShareHolder
import app.widget.LoadingDialog

/**
 * One listener type serves many views. The action selects a branch, and actionTarget must be the
 * type that branch casts to, or the cast throws ClassCastException.
 */
class ActionClickListener(val action: Int, val actionTarget: Any) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Any action not listed, including negatives, falls through to the upload branch at the
        // end.
        when (action) {
            0 -> {
                (actionTarget as FreeVipActivity).finish()
            }

            1 -> {
                val scope = (actionTarget as PCIntroActivity)
                AppUtils.openUrl(scope, scope.getString(R.string.office_url))
            }

            2 -> {
                val scope = (actionTarget as SettingActivity)
                val builder = cc.j(scope)
                val params = builder.c as g.d_2
                params.d = scope.getString(R.string.delete_account)
                params.f = scope.getString(R.string.delete_account_message)
                params.g = scope.getString(R.string.delete_account)
                params.h = DialogClickHandler(scope, 0)
                params.i = scope.getString(R.string.cancel)
                params.j = DialogCloser(0)
                // The show listener is attached before show() so it runs for this showing.
                builder.i().apply {
                    setOnShowListener(StreamCallback(this, scope, 0))
                    show()
                }
            }

            3 -> {
                val scope = (actionTarget as UserInfoActivity)
                scope.startActivity(Intent(scope, PaymentActivity::class.java))
            }

            4 -> {
                val scope = (actionTarget as com.google.android.material.datepicker.m_2)
                scope.h0()
                throw NullPointerException()
            }

            5 -> {
                val scope = (actionTarget as AccountFragment)
                // The event is logged only when a context is available. The page opens either way.
                scope.n()?.let { context ->
                    AppUtils.logEvent(context, "click_sharing", mapOf("type" to "Account"))
                }
                scope.b0(Intent(Intent.ACTION_VIEW, Uri.parse("https://forms.example/share/base/form/FORM_ID/")))
            }

            6 -> {
                val scope = (actionTarget as CounterEditText)
                scope.setEditEnabled(!scope.editable)
            }

            7 -> {
                val scope = (actionTarget as l8.d_2)
                // If the field is absent, the click does nothing.
                scope.i?.let { editText ->
                    editText.text?.clear()
                    scope.p()
                }
            }

            8 -> {
                val scope = (actionTarget as l8.k_2)
                scope.t()
            }

            9 -> {
                val scope = (actionTarget as l8.v_2)
                scope.f?.let {
                    // The selection end is saved so the cursor can be put back after the
                    // transformation method changes.
                    val selectionEnd = it.selectionEnd
                    if (it.transformationMethod is PasswordTransformationMethod)
                        it.transformationMethod = null
                    else
                        it.transformationMethod = PasswordTransformationMethod.getInstance()

                    // A negative end means there is no selection, so nothing is restored.
                    if (selectionEnd >= 0)
                        it.setSelection(selectionEnd)

                    scope.p()
                }
            }

            10 -> {
                val scope = (actionTarget as DrawerFragment)
                (scope.l() as ReaderActivity).closeDrawer()
            }

            11 -> {
                val scope = (actionTarget as HighlightItemBindingBase)
               scope.button.callOnClick()
            }

            12 -> {
                val scope = (actionTarget as PaperDetailFragment)
                val fragmentManager = scope.p()
                fragmentManager.y(o0_2(fragmentManager, null, -1, 0), false)
            }

            13 -> {
                val scope = (actionTarget as BiblioListFragment)
                scope.button.callOnClick()
            }

            14 -> {
                val scope = (actionTarget as TranslationAiFragment)
                // The payment screen opens only when n() returns non-null.
                scope.n()?.let {
                    scope.paymentLauncher.a(Intent(it, PaymentActivity::class.java))
                }
            }

            15 -> {
                val scope = (actionTarget as TranslationFreeFragment)
                scope.g0().n()
            }

            16 -> {
                val scope = (actionTarget as TranslationModeTabFragment)
                scope.n()?.let {
                    scope.paymentLauncher.a(Intent(it, PaymentActivity::class.java))
                }
            }

            17 -> {
                val scope = (actionTarget as SearchDialogController)
                scope.close()
            }

            18 -> {
                val scope = (actionTarget as ProjectListFragment)
                // Upload starts only when it is allowed and a project id is set. The id is passed
                // as the "projectId" extra.
                if (scope.canUpload) {
                    (scope.mainViewModel.projectId.d() as Int?)?.let { projectId ->
                        val uploadIntent = Intent(scope.n(), UploadActivity::class.java)
                        uploadIntent.putExtra("projectId", projectId)
                        scope.uploadLauncher.a(uploadIntent)
                    }
                }

            }

            19 -> {
                val scope = (actionTarget as TagListFragment)

                // The drawer is added only while no fragment holds the tag, so repeated taps don't
                // stack copies.
                if (scope.p().E("javaClass") == null) {
                    val fragmentManager = scope.p()
                    val drawerFragment = TagDrawerFragment()
                    val existing = fragmentManager.E("javaClass")
                    if (existing != null) {
                        val removal = o1.a_2(fragmentManager)
                        removal.k(existing)
                        removal.f()
                    }
                    drawerFragment.Z(null)
                    val transaction = o1.a_2(fragmentManager)
                    transaction.i(R.id.left_drawer, drawerFragment, "javaClass", 1)
                    // 4097: fragment open transition
                    transaction.f = 4097
                    transaction.c("javaClass")
                    transaction.f()
                }

            }

            20 -> {
                val scope = (actionTarget as MaintenanceActivity)
                val viewModel = scope.maintenceViewModel
                y_2.m(t0_2.g(viewModel), null, null, SuspendTask(8, viewModel, null), 3)
            }

            21 -> {
                val scope = (actionTarget as PaymentActivity)
                val loadingDialog = LoadingDialog(scope)
                // The dialog is kept on the activity and the button is disabled before the
                // purchase starts, so a second tap cannot start another one.
                scope.loadingDialog = loadingDialog
                loadingDialog.showLoading(scope.getString(R.string.purchasing_goods))
                (scope.binding.purchaseButton as MaterialButton).isEnabled = false
                // The Education SKU is used only when the discount flag is true. A missing
                // subscription or a null flag both give Annually.
                val skuType = if (ShareHolder.subscription?.has_edu_discount == true) {
                    SkuType.Education.id
                } else {
                    SkuType.Annually.id
                }
                val viewModel = scope.paymentViewModel
                y_2.m(t0_2.g(viewModel), null, null, i0_2(skuType, viewModel, null, 29), 3)

            }

            else -> {
                val scope = (actionTarget as UploadActivity)
                // The picker offers PDF files only.
                scope.pickPdfLauncher.a(arrayOf("application/pdf"))
            }
        }
    }

}
