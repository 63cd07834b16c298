/*
 * Runs one callback entry point whose behaviour is fixed by the kind passed at construction, so
 * the same class serves as a plain result callback and, wrapped in FunctionObserver, as a LiveData
 * observer. The kind-0 path is the main startup sequence: after a successful user load it wires
 * the drawer toggle, back handling and fragments, then registers new instances of this class on
 * the view model's LiveData, so later emissions re-enter invoke under other branches. Kind 1
 * chooses between the maintenance screen and login, and the remaining branches react to project
 * changes, the project-list flag, subscription flows, PDF downloads and update checks. State is
 * shared through the activity and its mainViewModel, and invoke returns Unit on every path.
 */
package app.main.callbacks

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import app.backnav.BackCallbackHandler
import app.backnav.DialogCloser
import app.backnav.FunctionObserver
import app.backnav.ResultCallbackDispatcher
import app.biblio.BiblioListFragment
import app.biblio.ProjectListFragment
import app.biblio.TagListFragment
import app.biblio.list.SearchListAdapter
import app.common.SummaryObserverAdapter
import app.network.ClientHolder
import app.result.FailureResult
import app.result.Result
import app.result.Success
import app.util.AppUtils
import app.version.Version
import com.google.android.material.appbar.MaterialToolbar
import com.wellero.android.App
import com.wellero.android.R
import com.wellero.android.main.MainActivity
import com.wellero.android.maintenance.MaintenanceActivity
import com.wellero.android.model.Maintenance
import com.wellero.android.model.UpdateInfo
import com.wellero.android.model.User
import com.wellero.android.model.UserFile
import com.wellero.android.question.ProfileQuestionActivity
import io.sentry.Sentry
import io.sentry.android.core.AndroidLogger
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import retrofit2.HttpException

// kind: 0 user loaded, 1 maintenance info, 2 project changed, 3 show project list,
// 4 subscription flow, 5 pdf download finished, other values update info
class MainResultHandler(val activity: MainActivity, val kind: Int) :
    (Any?) -> Any {
    /**
     * arg is cast to the type each branch expects without a check, so a value of the wrong type
     * for the chosen kind throws ClassCastException.
     */
    override fun invoke(arg: Any?): Any {
        when (kind) {
            0 -> {
                val result = arg as Result
                if (result is Success<*>) {
                    // The loaded user is stored first and then read back through AppUtils.getUser,
                    // so the checks below run on what the store returns, not on the raw result
                    // value.
                    AppUtils.updateUser(result.value as User?)
                    val cached = AppUtils.getUser(null)
                    val current = cached
                    // Users in CN who joined at most 5 days ago and have not completed the profile
                    // form go to ProfileQuestionActivity instead of the main UI; days_since_joined
                    // 5 qualifies, 6 does not. A null user skips this and goes on to the main
                    // setup.
                    if (current != null && current.country == "CN" && current.days_since_joined <= 5 && !current.profile_form_completed) {
                        val intent = Intent(
                            activity,
                            ProfileQuestionActivity::class.java
                        )
                        activity.activityLauncher.launch(intent)
                    } else {
                        // searchOpen is set to true at the end of the setup below, so a second
                        // successful user load only refreshes the preview and does not add
                        // listeners, observers or fragments again.
                        if (activity.searchOpen) {
                            val viewModel = activity.mainViewModel
                            viewModel.refreshPreview()
                        } else {
                            val viewModel = activity.mainViewModel
                            // Because LiveData hands its current value to a newly active observer,
                            // the id set here also reaches the kind-2 observer registered below,
                            // which reads fileName and projectId back from the view model.
                            viewModel.projectIdLiveData.value = current?.project_id
                            viewModel.fileName = current?.project_name
                            viewModel.projectId = current?.tag_id
                            (activity.binding.first as DrawerLayout).addDrawerListener(
                                ActionBarDrawerToggle(
                                    activity,
                                    activity.binding.first as DrawerLayout,
                                    activity.binding.second as MaterialToolbar,
                                    R.string.drawer_open, R.string.drawer_close
                                ).also {
                                    // Keeping the toggle on the activity lets syncState run on the
                                    // same instance that was registered as the drawer listener.
                                    activity.toggle = it
                                }
                            )
                            // syncState makes the toolbar's drawer indicator match the drawer's
                            // current open or closed state.
                            activity.toggle.syncState()
                            activity.onBackPressedDispatcher.addCallback(
                                activity,
                                BackCallbackHandler(activity, 5)
                            )
                            viewModel.refreshPreview()
                            // Each observer wraps a new MainResultHandler whose kind selects the
                            // branch that handles that LiveData: projectIdLiveData uses 2,
                            // ocrLoadingState 3, subscriptionState 4 and documentScope 5.
                            viewModel.projectIdLiveData.observe(
                                activity,
                                FunctionObserver(MainResultHandler(activity, 2), 5)
                            )
                            viewModel.ocrLoadingState.observe(
                                activity,
                                FunctionObserver(MainResultHandler(activity, 3), 5)
                            )
                            viewModel.subscriptionState.observe(
                                activity,
                                FunctionObserver(MainResultHandler(activity, 4), 5)
                            )
                            viewModel.documentScope.observe(
                                activity,
                                FunctionObserver(MainResultHandler(activity, 5), 5)
                            )
                            // The main list goes into main_content and the tag list into
                            // left_drawer; the kind-3 branch later adds ProjectListFragment on top
                            // of left_drawer.
                            AppUtils.replaceFragment(
                                activity.supportFragmentManager,
                                BiblioListFragment(),
                                R.id.main_content,
                                null,
                                0
                            )
                            AppUtils.replaceFragment(
                                activity.supportFragmentManager,
                                TagListFragment(),
                                R.id.left_drawer,
                                null,
                                0
                            )
                            // Launched in viewModelScope, so the call is cancelled when the view
                            // model is cleared rather than when the activity is recreated.
                            viewModel.viewModelScope.launch {
                                viewModel.showProjectListIfNeeded()
                            }
                            // No branch names kind 6, so previewState values reach the else branch
                            // and are cast to Result there.
                            viewModel.previewState.observe(
                                activity,
                                FunctionObserver(MainResultHandler(activity, 6), 5)
                            )
                            val context: Context =
                                App.appContext
                            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                            // The preference is written before the dialog is shown, so the
                            // translation prompt appears at most once for CN users whichever
                            // button they press; a missing preference counts as false.
                            if (prefs == null || !prefs.getBoolean("change_translate_language_to_chinese", false)) {
                                val loginUser = AppUtils.getUser(null)
                                if (loginUser?.country == "CN") {
                                    val dialog =
                                        AlertDialog.Builder(activity)
                                            .setCancelable(false)
                                            .setMessage(
                                                activity.resources.getString(
                                                    R.string.change_translate_language_to_chinese
                                                )
                                            )
                                            .setNegativeButton(
                                                R.string.cancel,
                                                DialogCloser(5)
                                            )
                                            .setPositiveButton(
                                                R.string.ok,
                                                TranslateDialogClickListener(activity, 0)
                                            )
                                            .create()
                                    AppUtils.setBooleanPref("change_translate_language_to_chinese", true)
                                    dialog.show()
                                }
                            }
                            activity.searchOpen = true
                            // pendingState acts as a guard: Sentry is initialised only while it is
                            // null, and storing the options here stops later setups from
                            // initialising it again.
                            if (activity.pendingState == null) {
                                val options = SentryAndroidOptions()
                                // The DSN is a setting, empty by default: Sentry then stays
                                // disabled and sends nothing.
                                options.dsn =
                                    ClientHolder.setting("sentry_dsn", "")
                                // A sample rate of 0.001 keeps about one error event in a
                                // thousand.
                                options.sampleRate = 0.001
                                activity.pendingState = options
                                SentryAndroid.init(activity.applicationContext, AndroidLogger(), ResultCallbackDispatcher(28, options))
                                // Never true: the Sentry user is left unset
                                if (!TextUtils.isEmpty(null)) {
                                    val ex = io.sentry.protocol.User().apply {
                                        id = null
                                        ipAddress = "{{auto}}"
                                    }
                                    Sentry.setUser(ex)
                                }
                            }
                        }
                    }
                } else if (result is FailureResult) {
                    // HTTP 502 or 503 keeps the user in the app and starts an OCR task sync; any
                    // other failure, including exceptions that are not HttpException, opens login.
                    val failure = result.throwable
                    val cause = failure
                    if (cause is HttpException && (cause.code() == 502 || cause.code() == 503)) {
                        val viewModel = activity.mainViewModel
                        viewModel.syncOcrTasks()
                    } else {
                        activity.openLogin()
                    }
                }
            }

            1 -> {
                // Only a successful result with an active maintenance window opens
                // MaintenanceActivity; a failed request or an empty start or end leads to
                // openLogin.
                val result = arg as Result
                if (result is Success<*>) {
                    val maintenance: Maintenance = result.value as Maintenance
                    val startStr: String = maintenance.start
                    val endStr: String = maintenance.end
                    if (startStr.isEmpty() || endStr.isEmpty()) {
                        activity.openLogin()
                    } else {
                        // Times in the start and end strings that carry no offset are read as
                        // Asia/Shanghai time, and now is taken in the same zone.
                        val tz = "Asia/Shanghai"
                        val zoneId = try {
                            ZoneId.of(tz)
                        } catch (e: Exception) {
                            Log.e(
                                "AppLog",
                                "无效的时区 ID：$tz"
                            )
                            ZoneId.of("Asia/Shanghai")
                        }
                        val formatter = DateTimeFormatter.ISO_DATE_TIME.withZone(
                            zoneId
                        )
                        // The maintenance screen is shown only while the maintenance window is active
                        var shouldOpenMaintenance = false
                        // A start or end that does not parse leaves shouldOpenMaintenance false,
                        // which falls through to login.
                        try {
                            val maintenanceStart =
                                ZonedDateTime.parse(startStr, formatter)
                            val maintenanceEnd =
                                ZonedDateTime.parse(endStr, formatter)
                            val now = ZonedDateTime.now(zoneId)
                            // The window includes its start instant and excludes its end: with
                            // start 10:00 and end 12:00, both 10:00 and 11:59 open maintenance,
                            // but 12:00 does not.
                            shouldOpenMaintenance = now.isEqual(maintenanceStart)
                                    || (now.isAfter(maintenanceStart) && now.isBefore(maintenanceEnd))
                        } catch (e: Exception) {
                            println("日期格式错误: ${e.message}")
                        }
                        if (shouldOpenMaintenance) {
                            val intent = Intent(
                                activity,
                                MaintenanceActivity::class.java
                            )
                            // Passing the model as an extra requires Maintenance to be Parcelable
                            // or Serializable for putExtra to accept it.
                            intent.putExtra("maintenance", maintenance)
                            activity.activityLauncher.launch(intent)
                        } else {
                            activity.openLogin()
                        }
                    }
                } else {
                    activity.openLogin()
                }
            }

            2 -> {
                // Nothing happens when the id is null or fileName is unset, so the stored user,
                // title, OCR observation and tag tree change only together.
                val safeId = arg as Int?
                val viewModel = activity.mainViewModel
                val fileName = viewModel.fileName
                if (safeId != null && fileName != null) {
                    // The stored user's project fields are rewritten so the next kind-0 setup
                    // restores this project; with no stored user, only the UI and view-model steps
                    // below run.
                    AppUtils.getUser(null)?.let { currentUser ->
                        currentUser.project_id = safeId
                        currentUser.project_name = fileName
                        currentUser.tag_id = viewModel.projectId
                        AppUtils.saveUser(currentUser)
                    }
                    activity.supportActionBar?.title = fileName
                    // viewModel.projectId holds the tag id here, as set from tag_id in the kind-0
                    // branch and copied back to tag_id above.
                    viewModel.observeOcrTask(safeId, viewModel.projectId)
                    viewModel.loadTagTree(safeId)
                }
            }

            3 -> {
                // Only true opens the project list; false is ignored and neither closes the drawer
                // nor removes the fragment.
                val safeState = arg as Boolean
                if (safeState) {
                    val fragmentManager = activity.supportFragmentManager
                    val fragment = ProjectListFragment()
                    // Drop a previously added instance before adding the new one
                    val current = fragmentManager.findFragmentByTag("javaClass")
                    if (current != null) {
                        // The removal is committed in its own transaction before the add; both
                        // commits are asynchronous but run in order, so at most one fragment
                        // tagged javaClass stays in left_drawer.
                        val removal = fragmentManager.beginTransaction()
                        removal.remove(current)
                        removal.commit()
                    }
                    fragment.arguments = null
                    val transaction = fragmentManager.beginTransaction()
                    transaction.add(R.id.left_drawer, fragment, "javaClass")
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    // With the back-stack entry, Back pops the project list off the tag list it
                    // was added over.
                    transaction.addToBackStack("javaClass")
                    transaction.commit()
                    (activity.binding.first as DrawerLayout).open()
                }
            }

            4 -> {
                val flow = arg as Flow<*>
                // Launched in lifecycleScope, so the call is cancelled when the activity is
                // destroyed.
                activity.lifecycleScope.launch {
                    activity.onSubscriptionStateChanged(flow, activity)
                }
            }

            5 -> {
                // With no open search dialog the result is dropped; the pair holds a success flag
                // and the downloaded UserFile.
                val info = arg as Pair<*, *>
                activity.searchDialog?.let { dialog ->
                    val success = info.first as Boolean
                    val file = info.second as UserFile?
                    val adapter = dialog.searchListAdapter as SearchListAdapter
                    // biblio is null when no item contains the file, and indexOf then gives -1.
                    val biblio = adapter.snapshot().items.find { biblio ->
                        biblio.files.contains(file)
                    }
                    val position = adapter.snapshot().items.indexOf(biblio)
                    adapter.setItemWaiting(position, false)
                    if (success) {
                        // The file opens only if the same entry is still selected, so a download
                        // that finishes after the selection has changed only clears the waiting
                        // state.
                        if (file != null && biblio != null && biblio.id == dialog.selectedId) {
                            dialog.openFile(biblio, file)
                        }
                    } else {
                        val context = dialog.context as MainActivity
                        // A duration of 1 is Toast.LENGTH_LONG.
                        Toast.makeText(
                            context,
                            context.getString(R.string.downloadPdf_failed),
                            1
                        ).show()
                    }
                }
            }

            else -> {
                // The remote version is compared with the installed versionName through Version,
                // and the dialog appears only when the remote one compares strictly greater; equal
                // versions show nothing.
                val result = arg as Result
                if (result is Success<*>) {
                    val updateInfo: UpdateInfo = result.value as UpdateInfo
                    val info = updateInfo
                    val currentVersion: String =
                        AppUtils.getAppVersionName(activity) ?: ""
                    val cur = currentVersion
                    val remote = info.version
                    val cmp = Version(remote).compareTo(
                        Version(cur)
                    )
                    val needsUpdate = cmp > 0
                    if (needsUpdate) {
                        val title = activity.getString(R.string.update_title)
                        val message = activity.getString(R.string.update_hint)
                        // Confirming hands the update info to SummaryObserverAdapter; with no
                        // dismiss callback, closing the dialog does nothing further here.
                        AppUtils.showConfirmDialog(
                            context = activity,
                            titleID = title,
                            message = message,
                            positiveText = null,
                            okCallback = SummaryObserverAdapter(info, 1, activity),
                            dismissCallback = null,
                            defaultMask = 4
                        )
                    }
                }
            }
        }
        return Unit
    }
}
