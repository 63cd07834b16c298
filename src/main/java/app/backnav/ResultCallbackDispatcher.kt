/*
 * Bundles many small callbacks into one object that picks its behavior from an integer kind and
 * the target it was built with. The three interface entry points pass on their argument as an
 * ActivityResult, a Pair of request key and bundle, or Sentry options, and invoke then casts and
 * dispatches it. Most branches handle a Result from an earlier call. On Success they update a
 * screen, an adapter or a view model. On Error they show a toast built from the error's message
 * id. Other branches detach listeners on teardown, refresh tab visibility, or act as predicates
 * that match items by id.
 */
package app.backnav

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.ViewModelProvider
import app.ocr.viewmodel.MarkdownViewModel
import app.biblio.ProjectListFragment
import app.biblio.TagListFragment
import app.biblio.list.TagAdapter
import app.login.LoginHandler
import app.login2.LoginForm
import app.reader2.FiguresTabFragment
import app.reader2.ReferencesTabFragment
import app.util.AppUtils
import app.ui.binding.TitleTextBinding
import com.google.android.material.textfield.TextInputEditText
import com.wellero.android.R
import com.wellero.android.databinding.ActivityProfileBinding
import com.wellero.android.main.MainActivity
import com.wellero.android.maintenance.MaintenanceActivity
import com.wellero.android.model.Biblio
import com.wellero.android.model.Project
import com.wellero.android.model.User
import com.wellero.android.model.UserTag
import com.wellero.android.profile.SettingActivity
import io.sentry.Sentry
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroidOptions
import reader.tags.ListItem
import reader.tagsheet.CreateTagDialog
import reader.translation.TranslationAiFragment
import reader.translation.TranslationFreeFragment
import retrofit2.HttpException
import app.result.Error
import app.result.FailureResult
import app.result.Result
import app.result.Success
import search.SearchDialogController
import java.util.LinkedList

/**
 * Runs one of several callbacks, chosen by [kind], against [target]. It also serves as an activity
 * result callback (kinds 19, 22), a fragment result listener (21) and Sentry's options
 * configuration (28); each hands its argument to invoke.
 */
class ResultCallbackDispatcher(
    val kind: Int,
    val target: Any?
) : (Any?) -> Any?, ActivityResultCallback<ActivityResult>, FragmentResultListener,
    Sentry.OptionsConfiguration<SentryAndroidOptions> {
    override fun onActivityResult(result: ActivityResult) {
        invoke(result)
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // The key and bundle are packed into one Pair, which kind 21 takes apart again.
        invoke(requestKey to result)
    }

    override fun configure(options: SentryAndroidOptions) {
        invoke(options)
    }

    /**
     * Each kind casts target and p0 to the types its branch expects, so a kind paired with the
     * wrong target throws ClassCastException. Kinds 10 and 18 return a value; all others return
     * Unit. Kinds 1 to 6 were library lambdas and are kept in ResultCallbackDispatcher.library.kt.
     */
    override operator fun invoke(p0: Any?): Any? {
        return when (kind) {
            // Account deletion result: Success closes the settings screen with delete_account set,
            // one of the two extras kind 19 checks. A Result that is neither Success nor Error
            // does nothing.
            0 -> {
                val activity = target as SettingActivity
                val result = p0 as Result
                if (result is Success<*>) {
                    val data =
                        Intent().apply {
                            putExtra("delete_account", true)
                        }
                    // setResult comes before finish so the result is delivered when the activity
                    // closes.
                    activity.setResult(Activity.RESULT_OK, data)
                    activity.finish()
                } else if (result is Error) {
                    Toast.makeText(activity, activity.getString(result.messageId), Toast.LENGTH_LONG).show()
                }
                Unit
            }
            7 -> {
                target as LoginForm
                // The same watcher is detached from both fields. The login form is cleared only
                // when a handler is set.
                (target.binding as ActivityProfileBinding).codeEditText.removeTextChangedListener(target.tickRunnable as TextWatcher)
                (target.binding as ActivityProfileBinding).phoneEditText.removeTextChangedListener(target.tickRunnable as TextWatcher)
                (target.handler as LoginHandler?)?.let { it.activity.loginForm = null }
                Unit
            }
            // Only a Success refreshes the figures tab; a failure or null leaves it unchanged.
            // While the subscription prompt shows, both views are hidden. Otherwise exactly one is
            // visible: the title for an empty list, the recycler for a non-empty one.
            8 -> {
                target as FiguresTabFragment
                (p0 as? Success<*>)?.let {
                    target.binding.titleView.isVisible = !target.showingSubscriptionPrompt && target.readerViewModel.figures.isEmpty()
                    target.binding.recyclerView.isVisible = !target.showingSubscriptionPrompt && target.readerViewModel.figures.isNotEmpty()
                    target.adapter.notifyDataSetChanged()
                }
                Unit
            }
            // Runs whatever p0 is. The title shows only when no payment is required and references
            // is empty, and the recycler only when no payment is required and references is not
            // empty. For example, paymentRequired false with 3 references hides the title and
            // shows the list.
            9 -> {
                target as ReferencesTabFragment
                target.binding.titleView.isVisible = (target.paymentRequired || target.readerViewModel.references.isNotEmpty()) == false
                target.binding.recyclerView.isVisible = (target.paymentRequired || target.readerViewModel.references.isEmpty()) == false
                target.referenceListAdapter.notifyDataSetChanged()
                Unit
            }
            // A predicate: true when the given Biblio has the same id as the target Biblio.
            10 -> {
                val biblio = target as Biblio
                (p0 as Biblio).id == biblio.id
            }
            11 -> {
                target as TranslationAiFragment
                val text = p0 as String?
                target.binding.translationResult.text = AppUtils.markdownToText(text) ?: ""
                Unit
            }
            12 -> {
                target as TranslationFreeFragment
                val text = p0 as String?
                target.binding.translationResult.text = AppUtils.markdownToText(text) ?: ""
                Unit
            }
            // Search dialog teardown: the load state listener is removed only if an observer was
            // stored, while the text watcher is always removed.
            14 -> {
                target as SearchDialogController
                target.observer?.let { target.searchListAdapter.removeLoadStateListener(it) }
                (target.binding.searchInput as TextInputEditText).removeTextChangedListener(target.textWatcher)
                Unit
            }
            // A newly created project is appended to the adapter, selected and scrolled into view
            // at its last index. For example, with 4 projects after adding, it scrolls to position
            // 3. The view model then takes its name and id, and the drawer closes.
            15 -> {
                target as ProjectListFragment
                val result = p0 as Result
                if (result is Success<*>) {
                    val project = result.value as Project
                    // The chain stops at the first null, so without an adapter there is no
                    // selection and no scrolling.
                    target.projectAdapter?.apply {
                        projects.add(project)
                        notifyDataSetChanged()
                    }?.also {
                        it.selectedProjectId = project.id
                    }?.also {
                        target.binding.rvItems.scrollToPosition(it.projects.size - 1)
                    }
                    target.mainViewModel.apply {
                        fileName = project.name
                        // Setting LiveData.value directly notifies observers at once and requires
                        // the main thread.
                        projectIdLiveData.value = project.id
                    }
                    target.mainActivity?.closeDrawerIfOpen()
                } else if (result is Error) {
                    // context is null once the fragment is detached, and then no toast is shown.
                    target.context?.let {
                        Toast.makeText(it, it.getString(result.messageId), Toast.LENGTH_LONG).show()
                    }
                }
                Unit
            }
            16 -> {
                target as TagListFragment
                val res = p0 as Result
                if (res is Success<*>) {
                    target.tagAdapter?.let { adapter ->
                        val tags = res.value as List<UserTag>
                        val items: MutableList<ListItem> = tags.map {
                            TagAdapter.toListItem(it)
                        }.toMutableList()
                        // The "all tags" row totals each tag's tagged_items_count and counts null
                        // as 0, so counts 3, null and 5 give 8.
                        val total = items.sumOf {
                            (it.value as UserTag).tagged_items_count ?: 0
                        }
                        // The synthetic row uses id 0 and goes first, so adapter position i > 0
                        // maps to tags[i - 1].
                        items.add(
                            0,
                            ListItem(
                                R.layout.tag_list_item,
                                UserTag(
                                    0,
                                    null,
                                    adapter.context.getString(R.string.allTags),
                                    null,
                                    null,
                                    total
                                )
                            )
                        )
                        (adapter.items as LinkedList<ListItem>).apply {
                            // The adapter's own list is emptied and refilled in place, so the cast
                            // requires the adapter to hold a LinkedList.
                            clear()
                            addAll(items)
                        }
                        adapter.notifyDataSetChanged()
                    }
                    (target.binding.second as TitleTextBinding).titleView.setText(target.mainViewModel.fileName)
                } else if (res is Error) {
                    // The literal 1 is Toast.LENGTH_LONG.
                    target.context?.let { Toast.makeText(it, it.getString(res.messageId), 1).show() }
                }
                Unit
            }
            // Maintenance check result. HTTP 502 or 503 shows an alert that cannot be canceled and
            // keeps the screen open. 401 finishes with isNeedLogin true. Any other HTTP error
            // shows a toast and stays. A failure that is not an HttpException, a Success (after
            // the user is stored) and any other result all finish with isNeedLogin false.
            17 -> {
                val activity = target as MaintenanceActivity
                val result = p0 as Result
                var needsLogin = false
                when (result) {
                    is FailureResult -> {
                        result.throwable.let { ex ->
                            if (ex is HttpException) {
                                if (ex.code() == 502 || ex.code() == 503) {
                                    AlertDialog.Builder(activity).let {
                                        it.setCancelable(false)
                                        it.setMessage(activity.getString(R.string.maintenance_alert_message))
                                        it.setPositiveButton(R.string.ok, DialogCloser(9))
                                        it.create().show()
                                    }
                                    // return exits invoke, so setResult and finish are skipped and
                                    // the activity stays open.
                                    return Unit
                                } else if (ex.code() == 401) {
                                    needsLogin = true
                                } else {
                                    Toast.makeText(
                                        activity,
                                        activity.getString(R.string.refresh_fail),
                                        Toast.LENGTH_LONG
                                    ).show()
                                    return Unit
                                }
                            }
                        }
                    }
                    is Success<*> -> AppUtils.updateUser(result.value as User)
                    else -> Unit
                }
                // The action carries the class name of the activity that produced the result, next
                // to the login flag.
                Intent().apply {
                    action = MaintenanceActivity::class.java.name
                    putExtra("isNeedLogin", needsLogin)
                }.also { activity.setResult(Activity.RESULT_OK, it) }
                activity.finish()
                Unit
            }
            // A predicate with the roles reversed: target holds a Success whose value is a Pair,
            // and a tag matches when its id equals the Pair's second element as an Int. For
            // example, Pair(x, 12L) matches id 12. A target that is not a Success throws
            // ClassCastException.
            18 -> {
                val result = target as Result
                val tag = p0 as UserTag
                val selected = (result as Success<*>).value as Pair<*, *>
                tag.id == (selected.second as Number).toInt()
            }
            19 -> {
                target as MainActivity
                val data = (p0 as ActivityResult).data
                // Profile hands back logout or delete_account: the user logs in again. Any other
                // return, from login or profile, reloads the user and the library.
                if (data?.getBooleanExtra("logout", false) == true || data?.getBooleanExtra("delete_account", false) == true) {
                    target.openLogin()
                } else {
                    // ViewModelProvider returns the MarkdownViewModel the activity already holds
                    // and creates one only if none exists, so refresh acts on the instance the
                    // screen uses.
                    ViewModelProvider(target)[MarkdownViewModel::class.java].refresh()
                }
                Unit
            }
            21 -> {
                // A fragment result: the request key and bundle go to the registered callback.
                val (requestKey, bundle) = p0 as Pair<*, *>
                (target as (String, Bundle) -> Any?).invoke(requestKey as String, bundle as Bundle)
                Unit
            }
            22 -> {
                target as TranslationAiFragment
                // Back from the payment screen: after a successful payment the translation runs
                // again.
                if (p0 as Boolean) {
                    target.translationViewModel.retryLast()
                }
                Unit
            }
            28 -> {
                // SentryAndroid.init hands in the options to fill; the DSN and sample rate prepared
                // by the caller are copied over.
                val prepared = target as SentryOptions
                (p0 as SentryAndroidOptions).apply {
                    dsn = prepared.dsn
                    sampleRate = prepared.sampleRate
                }
                Unit
            }
            else -> {
                // Every kind not listed above lands here and needs a CreateTagDialog target.
                target as CreateTagDialog
                val result = p0 as Result
                if (result is Success<*>) {
                    (result.value as Iterable<UserTag>).map { it.name }.let {
                        // The prompt goes in at index 0, so spinner position i maps to
                        // tags[i - 1].
                        it.toMutableList().apply {
                            target.getString(R.string.prompt_parent_tag).let {
                                add(0, it)
                            }
                        }
                    }.let {
                        ArrayAdapter(
                            target.requireContext(),
                            android.R.layout.simple_spinner_item,
                            it
                        ).apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
                    }.let {
                        (target.binding.parentSpinner as Spinner).setAdapter(it)
                    }
                    // tags is stored from the same result that filled the spinner, so the two stay
                    // aligned.
                    target.tags = result.value as List<UserTag>
                } else if (result is Error) {
                    // With no activity attached, no toast is shown.
                    target.activity?.let { Toast.makeText(it, it.getString(result.messageId), 1).show() }
                }
                Unit
            }
        }
    }
}
