/*
 * Dispatches a view click to one of many actions picked by the integer kind: each branch casts
 * owner and data to the types it expects, then opens an activity, moves a PDF view, shows a tag or
 * caption dialog, copies text, or starts work on a view model. Only the code that builds the
 * listener pairs a kind with matching owner and data types, and a mismatch makes an unchecked cast
 * throw ClassCastException when the view is clicked. Many list branches reach their host through
 * the adapter's iconResIds cast to TaggedDelegate and do nothing when it is null. Requests that
 * outlast the click run in a view model's viewModelScope.
 */
package app.backnav

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.lifecycle.viewModelScope

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.search.SearchSelection
import com.google.android.material.textfield.TextInputEditText
import com.wellero.android.R
import com.wellero.android.model.Biblio
import com.wellero.android.model.Figure
import com.wellero.android.model.Language
import com.wellero.android.model.Paper
import com.wellero.android.model.Project
import com.wellero.android.model.Reference
import com.wellero.android.model.TagType
import com.wellero.android.model.UploadTask
import com.wellero.android.model.UserFile
import com.wellero.android.model.UserTag
import com.wellero.android.payment.PaymentActivity
import com.wellero.android.profile.ProfileActivity
import com.wellero.android.profile.WebViewActivity
import com.wellero.android.reader.ReaderActivity
import com.wellero.android.upload.UploadActivity

import app.adapter.MultiViewAdapter
import dialogs.FigureCaptionDialog
import com.wellero.android.databinding.ActivityProfileBinding
import com.wellero.android.databinding.DialogCreateTagBinding
import com.wellero.android.databinding.SheetAddTagBinding
import com.wellero.android.databinding.FragmentTranslationAiBinding
import com.wellero.android.databinding.FragmentTranslationModeTabBinding
import app.reader.annotation.HighlightAdapter
import app.ui.binding.FigureItemBindingBase
import app.ui.binding.HighlightBindingBase
import app.ui.binding.HighlightItemBindingBase
import language.LanguageAdapter
import app.login2.LoginForm
import app.reader2.EditHighlightFragment
import app.reader2.FigureFragment
import app.reader2.PaperDetailFragment
import app.reader2.PaperListFragment
import app.reader2.ReferencesTabFragment
import app.reader2.TaggedDelegate
import app.biblio.list.ProjectListAdapter
import app.login.LoginHandler
import reader.tagsheet.AddTagSheet
import reader.tagsheet.CreateTagDialog
import app.tasks.SuspendTask
import reader.translation.TranslationAiFragment
import reader.translation.TranslationModeTabFragment
import app.util.AppUtils
import app.reader3.TagCoroutine
import app.reader3.TranslateViewModel
import kotlinx.coroutines.launch

import java.util.ArrayList

// Click listener shared by several screens; `kind` picks the action run on `owner` and `data`.
class ActionClickListener2(
    val owner: Any,
    val kind: Int,
    val data: Any
) : View.OnClickListener {

    /**
     * Adapter-side form: only the adapter, kind and item are forwarded, so the adapter becomes
     * owner and the item becomes data, while position is not stored anywhere.
     */
    constructor(adapter: MultiViewAdapter, position: Int, item: Any, kind: Int) : this(adapter, kind, item)

    /**
     * Each click runs exactly one branch; kinds without their own branch, 19 or a negative value
     * among them, fall through to the tag-creation branch at the end.
     */
    override  fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Opens the help page in a web view, titled with the help string, with data taken
                // as the URL.
                val activity = owner as ProfileActivity
                val rawUrl = data as String
                val webViewActivity = Intent(activity, WebViewActivity::class.java)
                webViewActivity.putExtra("title", activity.getString(R.string.help))
                webViewActivity.putExtra("url", rawUrl)
                activity.startActivity(webViewActivity)
            }

            1 -> {
                val expr = owner as MultiViewAdapter
                val expr2 = data as UploadTask
                // The adapter's host is reached through this field; when it is null the tap is
                // ignored.
                val binding2 = expr.iconResIds as TaggedDelegate?
                if (binding2 != null) {
                    expr2.file.path
                    val biblio = expr2.biblio
                    // A task whose biblio is still null is skipped; otherwise the reader opens on
                    // the biblio's first file, and an empty files list throws
                    // IndexOutOfBoundsException.
                    if (biblio != null) {
                        val activity = binding2.delegate as UploadActivity
                        val userFile = biblio.files[0] as UserFile
                        val intent = Intent(activity, ReaderActivity::class.java)
                        // The VIEW action and PDF type, with biblio and file stored under their
                        // class names as extra keys, are what the reader receives with this
                        // intent.
                        intent.action = "android.intent.action.VIEW"
                        intent.type = "application/pdf"
                        intent.putExtra(Biblio::class.java.name, biblio)
                        intent.putExtra(UserFile::class.java.name, userFile)
                        activity.startActivity(intent)
                    }
                }
            }

            2 -> {
                val expr = owner as LanguageAdapter
                val doiQuery = data as Language
                val e = expr.onLanguageClick
                // The chosen language goes straight to the adapter's callback; this listener keeps
                // no selection state of its own.
                e.invoke(doiQuery)
            }

            3 -> {
                val activity = owner as ReaderActivity
                val guide = data as FrameLayout
                // Data is the guide overlay itself, so removing it from the reader container
                // closes it, and the pref is then stored as true.
                activity.binding.container.removeView(guide)
                AppUtils.setBooleanPref("not_first_read", true)
            }

            4 -> {
                val adapter = owner as LoginForm
                val binding = data as ActivityProfileBinding
                // Busy and send-disabled are set before the handler check, so they change even
                // when no handler is attached.
                adapter.busy = true
                adapter.setSendEnabled(false)
                val credentialProviderFinder = adapter.handler as LoginHandler?
                if (credentialProviderFinder != null) {
                    val countryCode = adapter.countryCode as String
                    // The phone number is read from the field at click time, together with the
                    // country code held by the form.
                    val phone = (binding.phoneEditText as TextInputEditText).text.toString()
                    val loginViewModel = credentialProviderFinder.activity.loginViewModel
                    // The request runs in the login view model's scope, so it is cancelled if that
                    // view model is cleared before it ends.
                    loginViewModel.viewModelScope.launch { SuspendTask(loginViewModel, countryCode, phone, null, 2).invoke(this) }
                }
            }

            5 -> {
                val expr = owner as MultiViewAdapter
                val tag = data as UserTag
                val callback = expr.iconResIds as TaggedDelegate?
                if (callback != null) {
                    val sheet = callback.delegate as AddTagSheet
                    val viewModel = sheet.readerViewModel
                    val type = sheet.tagType
                    val id = sheet.ownerId
                    // The server names the tag target by the kind of item being tagged
                    val target = when (type) {
                        TagType.Biblio -> "biblio"
                        TagType.EditHighlight -> "highlight"
                        TagType.HighlightList -> "highlight"
                    }
                    // The delete runs in the reader view model's scope with the sheet's tag type
                    // and owner id read at click time.
                    viewModel.viewModelScope.launch { TagCoroutine(tag, id, target, viewModel, type, null, 1).deleteTag() }
                }
            }

            6 -> {
                val expr = owner as MultiViewAdapter
                val figure = data as Figure
                // Jumps the reader's PDF view to the figure's page minus one, so a figure with
                // page 3 goes to page 2 of the viewer; kind 12 passes its page without that
                // change.
                val listener = expr.iconResIds as TaggedDelegate?
                if (listener != null) {
                    (listener.delegate as ReaderActivity).binding.pdfView.jumpTo(figure.page - 1)
                }
            }

            7 -> {
                val expr = owner as FigureItemBindingBase
                val frameBinding = data as Figure
                val icon = expr.root
                // Caption and image URL go to a dialog anchored on the item's root view; kind 13
                // builds the same dialog from the figure fragment's root.
                val description = frameBinding.caption
                val imageUrl = frameBinding.image_url
                FigureCaptionDialog(icon, description, imageUrl).show()
            }

            8 -> {
                val item = owner as HighlightBindingBase
                val uploadTask = data as HighlightAdapter
                val highlight = item.highlight
                // The tag sheet opens only when both a highlight is bound and the adapter has a
                // note view model, and it is shown in that fragment's child fragment manager.
                if (highlight != null) {
                    val analysisCallback = uploadTask.noteViewModel
                    if (analysisCallback != null) {
                        val dialog = AddTagSheet()
                        val bundle = Bundle()
                        bundle.putString("tag_type", "HighlightList")
                        val tags = highlight.tags
                        if (tags != null) {
                            // The tags are copied into an ArrayList because the bundle only stores
                            // that type; with null tags the key is left out.
                            bundle.putParcelableArrayList("tag_list", ArrayList(tags))
                        }

                        bundle.putInt("id", highlight.id)
                        dialog.arguments = bundle
                        dialog.show(analysisCallback.fragment.childFragmentManager, AddTagSheet.TAG)
                    }
                }
            }

            9 -> {
                val expr = owner as MultiViewAdapter
                val paper = data as Paper
                val listener = expr.iconResIds as TaggedDelegate?
                if (listener != null) {
                    val fragment = listener.delegate as PaperListFragment
                    // Ignored unless the list fragment is resumed, so taps during transitions do
                    // nothing.
                    if (fragment.isResumed) {
                        val data2 = paper.doi
                        // A non-empty DOI opens paper details with a back button; a null or empty
                        // DOI shows a toast, and only while the fragment has a context.
                        if (data2 != null && data2.length != 0) {
                            val bundle = Bundle()
                            bundle.putString("doi", paper.doi)
                            bundle.putBoolean("need_back", true)
                            fragment.readerActivity.showFragment(PaperDetailFragment::class.java.name, bundle, true)
                        } else {
                            val context = fragment.context
                            if (context != null) {
                                val str = context.getString(R.string.doi_is_null)
                                Toast.makeText(context, str, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
            }

            10 -> {
                val expr = owner as MultiViewAdapter
                val reference = data as Reference
                val callback = expr.iconResIds as TaggedDelegate?
                if (callback != null) {
                    val fragment = callback.delegate as ReferencesTabFragment
                    // Only a resumed fragment with a non-empty DOI opens details and returns; in
                    // every other case, a paused fragment included, the reference is searched
                    // instead.
                    if (fragment.isResumed) {
                        val doi = reference.doi
                        if (doi != null && doi.length != 0) {
                            val bundle = Bundle()
                            bundle.putString("doi", reference.doi)
                            bundle.putBoolean("need_back", true)
                            fragment.readerActivity.showFragment(PaperDetailFragment::class.java.name, bundle, true)
                            return
                        }
                    }
                    fragment.readerViewModel.searchReference(reference)
                    // The flag is set after searchReference has been called.
                    fragment.readerViewModel.needBack = true
                }
            }

            11 -> {
                val expr = owner as MultiViewAdapter
                val tag = data as UserTag
                val listener = expr.iconResIds as TaggedDelegate?
                if (listener != null) {
                    val sheet = listener.delegate as AddTagSheet
                    // Re-applies the tapped tag to the sheet's item through the view model, using
                    // the sheet's tag type and owner id.
                    sheet.readerViewModel.updateTag(sheet.tagType, tag, sheet.ownerId)
                }
            }

            12 -> {
                val expr = owner as MultiViewAdapter
                val tag = data as SearchSelection
                val listener = expr.iconResIds as TaggedDelegate?
                if (listener != null) {
                    (listener.delegate as PDFView).jumpTo(tag.page, true)
                }
            }

            13 -> {
                val expr = owner as FigureFragment
                val frameBinding = data as Figure
                val icon = expr.binding.root
                val description = frameBinding.caption
                val imageUrl = frameBinding.image_url
                FigureCaptionDialog(icon, description, imageUrl).show()
            }

            14 -> {
                val expr = owner as EditHighlightFragment
                val expr2 = data as HighlightItemBindingBase
                val copyContextOwnr = expr.context
                // Copies the item's translated text to the clipboard; nothing happens when the
                // fragment is detached and has no context.
                if (copyContextOwnr != null) {
                    val userInput = expr2.translateResultView.text.toString()
                    AppUtils.copyToClipboard(copyContextOwnr, userInput)
                }
            }

            15 -> {
                val expr = owner as Paper
                val uploadTask = data as PaperDetailFragment
                val abstractText = expr.abstract
                // A null or empty abstract is skipped; otherwise it is translated under the key
                // paper_abstract, which needs the fragment's viewModel to be a TranslateViewModel.
                if (abstractText != null) {
                    val removeUsingHashingStorage = abstractText.length
                    if (removeUsingHashingStorage != 0) {
                        val translator = uploadTask.viewModel as TranslateViewModel
                        translator.translateFree("paper_abstract", abstractText)
                    }
                }
            }

            16 -> {
                val expr = owner as ProjectListAdapter
                val project = data as Project
                val listener = expr.listener
                if (listener != null) {
                    // The projects drawer stores the chosen project's name and id in the view model,
                    // which reloads the papers, and goes back to the project's tags.
                    listener.onProjectClick(expr.projects.indexOf(project))
                }
            }

            17 -> {
                val expr = owner as FragmentTranslationAiBinding
                val pdfFragment = data as TranslationAiFragment
                // The error panel is hidden first in both outcomes; the button's label then
                // decides between opening payment and retrying the last translation.
                val secondaryBinding = expr.errorInfoLayout
                (secondaryBinding.layout as LinearLayout).visibility = View.GONE
                // When the label equals the upgrade string, PaymentActivity starts through the
                // fragment's launcher, but only while it has a context; any other label retries.
                if ((secondaryBinding.button as Button).text == pdfFragment.getString(R.string.upgrade)) {
                    val fragmentActivity = pdfFragment.context
                    if (fragmentActivity != null) {
                        pdfFragment.paymentLauncher.launch(Intent(fragmentActivity, PaymentActivity::class.java))
                    }
                } else {
                    pdfFragment.translationViewModel.retryLast()
                }
            }

            18 -> {
                val expr = owner as FragmentTranslationModeTabBinding
                val expr2 = data as TranslationModeTabFragment
                (expr.errorInfoLayout.layout as LinearLayout).visibility = View.GONE
                val paymentButton = expr.errorInfoLayout.button as Button
                if (paymentButton.text == expr2.getString(R.string.upgrade)) {
                    expr2.context?.let { startContext ->
                        expr2.paymentLauncher.launch(Intent(startContext, PaymentActivity::class.java))
                    }
                } else {
                    expr2.translationViewModel.retryLast()
                }
            }

            20 -> {
                val expr = owner as AddTagSheet
                val expr2 = data as SheetAddTagBinding
                val tagDialog = CreateTagDialog()
                val bundle = Bundle()
                // The text typed in the sheet's search field becomes the suggested name for the
                // new tag, and the type is always sent as Biblio, whatever the sheet's own tagType
                // is.
                val tag = expr2.searchTagEdittext.text.toString()
                bundle.putString("create_tag_name", tag)
                bundle.putString("tag_type", "Biblio")
                val addedTags = expr.addedTags
                if (addedTags != null) {
                    // Tags already added are passed on so the dialog knows them; with null the key
                    // is left out.
                    bundle.putParcelableArrayList("tag_list", ArrayList(addedTags))
                }
                tagDialog.arguments = bundle
                tagDialog.show(expr.childFragmentManager, CreateTagDialog.TAG)
            }

            else -> {
                val dialogHolder = owner as DialogCreateTagBinding
                val expr = data as CreateTagDialog
                val text = (dialogHolder.tagNameInput as TextInputEditText).text
                // An empty or null name keeps the dialog open and shows a prompt toast; a
                // non-empty name creates the tag with the dialog's chosen id and type, and only
                // then dismisses the dialog.
                if (text != null && text.length != 0) {
                    val viewModel = expr.readerViewModel
                    viewModel.createTag(expr.selectedTagId, text.toString(), expr.selectedType)
                    expr.dismiss()
                } else {
                    val context = expr.requireContext()
                    Toast.makeText(context, context.getString(R.string.prompt_tag_name), Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
