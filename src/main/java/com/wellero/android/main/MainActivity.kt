/*
 * Hosts the main screen: a drawer layout with a toolbar, whose menu opens a search dialog or the
 * profile screen and shows the user's avatar. Creation must run in order: build the view model,
 * check and bind the layout, set up the toolbar, refresh the model, attach its two event
 * observers, then set up Firebase. The other methods read the drawer layout and the toolbar back
 * out of the binding fields, so they rely on onCreate having finished. Profile and login screens
 * both start through one shared launcher, so their results reach the same dispatcher.
 */
package com.wellero.android.main

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.biblio.list.SearchListAdapter
import app.network.ClientHolder
import app.registration.TriggerRegistrationTask
import app.backnav.FunctionObserver
import app.backnav.ResultCallbackDispatcher
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.analytics.analytics
import com.wellero.android.R
import com.wellero.android.base.BaseActivity
import com.wellero.android.login.LoginActivity
import com.wellero.android.profile.ProfileActivity
import io.sentry.android.core.SentryAndroidOptions
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import app.main.callbacks.MainResultHandler
import mainui.MenuIconTarget
import search.SearchDialogController
import app.util.AppUtils
import app.ocr.viewmodel.MarkdownViewModel

class MainActivity : BaseActivity() {
    lateinit var mainViewModel: MarkdownViewModel
    internal lateinit var binding: TriggerRegistrationTask

    // set by MainResultHandler once the user is loaded
    internal lateinit var toggle: ActionBarDrawerToggle

    // Search dialog
    internal var searchDialog: SearchDialogController? = null
    internal var searchOpen: Boolean = false

    // the result list of the open search dialog (SwitchCoroutine 11 submits pages to it)
    internal var pagingAdapter: SearchListAdapter? = null

    // crash reporting options, set once by MainResultHandler
    internal var pendingState: SentryAndroidOptions? = null

    /**
     * Registered as a property initializer so that registration happens before the activity is
     * started, which the activity result API requires.
     */
    internal val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ResultCallbackDispatcher(19, this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied before the layout is inflated so that the inflated views pick up this theme.
        setTheme(R.style.AppTheme)
        // The provider returns the same view model across configuration changes, but refresh below
        // still runs on every onCreate.
        mainViewModel = ViewModelProvider(this)[MarkdownViewModel::class.java]

        // inflate the layout and make sure every required child view is present
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        // Each check that passes moves missingId to the next view to check, so the exception names
        // the first one absent; for example, with appbar and left_drawer present but main_content
        // absent, the error reports main_content.
        var missingId = R.id.appbar
        if (ViewBindings.findChildViewById<AppBarLayout>(view, R.id.appbar) != null) {
            missingId = R.id.left_drawer
            if (ViewBindings.findChildViewById<CoordinatorLayout>(view, R.id.left_drawer) != null) {
                missingId = R.id.main_content
                if (ViewBindings.findChildViewById<CoordinatorLayout>(view, R.id.main_content) != null) {
                    // The root of the layout must itself be a DrawerLayout, otherwise this cast
                    // throws a ClassCastException.
                    val drawerLayout = view as DrawerLayout
                    val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, R.id.toolbar)
                    if (toolbar != null) {
                        // This form keeps its second and third arguments: the drawer layout in
                        // first and the toolbar in second, as MainResultHandler, onTouchEvent and
                        // closeDrawerIfOpen read them.
                        binding = TriggerRegistrationTask(drawerLayout, drawerLayout, toolbar, 9)
                        setContentView(drawerLayout)

                        // The toolbar is read back from the binding rather than from the local
                        // variable, so it comes from the same field that the handlers use.
                        setupToolbar(binding.second as MaterialToolbar)

                        mainViewModel.refresh()

                        // Both observers are bound to this activity's lifecycle and differ only in
                        // the mode number passed to MainResultHandler: 0 for status events and 1
                        // for messages.
                        mainViewModel.statusEvent.observe(
                            this,
                            FunctionObserver(MainResultHandler(this, 0), 5)
                        )

                        mainViewModel.messageEvent.observe(
                            this,
                            FunctionObserver(MainResultHandler(this, 1), 5)
                        )

                        // Firebase is set up from settings (there is no google-services.json);
                        // analytics collection stays off unless the analytics setting is true.
                        if (FirebaseApp.getApps(this).isEmpty()) {
                            FirebaseApp.initializeApp(this, FirebaseOptions.Builder()
                                .setApplicationId(ClientHolder.setting("firebase_app_id", "1:000000000000:android:0000000000000000"))
                                .setApiKey(ClientHolder.setting("firebase_api_key", "AIzaSy00000000000000000000000000000000"))
                                .setProjectId(ClientHolder.setting("firebase_project_id", "wellero-local"))
                                .build())
                        }
                        // toBoolean yields true only for "true" in any letter case, so a missing
                        // or malformed setting leaves collection disabled.
                        Firebase.analytics.setAnalyticsCollectionEnabled(ClientHolder.setting("analytics", "false").toBoolean())
                        // Returning here skips the error path below, which is reached only when a
                        // view check failed.
                        return
                    }
                    missingId = R.id.toolbar
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // getResourceName returns the full "package:id/name" form, which gives the message the
        // exact view that is missing.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.wellero.android.R.menu.main_menu, menu)
        val profileItem = menu.findItem(com.wellero.android.R.id.action_profile)

        //load avatar in menu
        val user = AppUtils.getUser(null)
        // With no user or no avatar URL, the profile item keeps the icon defined in the menu
        // resource; Glide loads the image asynchronously and MenuIconTarget receives the bitmap
        // later.
        if (user != null) {
            val avatarUrl = user.avatar_url
            if (avatarUrl != null) {
                Glide.with(this)
                    .asBitmap()
                    .load(avatarUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .dontAnimate()
                    .into(MenuIconTarget(profileItem, this))
            }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            com.wellero.android.R.id.action_search -> {
                // Each tap builds a new controller and replaces the previous reference.
                searchDialog = SearchDialogController(this, mainViewModel)
                searchDialog?.showSearchDialog()
                return true
            }

            com.wellero.android.R.id.action_profile -> {
                // Disabling the item before launching blocks a second tap from starting the
                // profile screen twice; the coroutine runs in lifecycleScope, so if the activity
                // is destroyed within the second the re-enable is skipped.
                item.isEnabled = false
                val intent = Intent(this, ProfileActivity::class.java)
                activityLauncher.launch(intent)
                lifecycleScope.launch {
                    // re-enable the profile item
                    delay(1000)
                    item.isEnabled = true
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the finger-up event is checked, and only while the drawer is open; the raw
        // coordinates are screen-based, which matches the global visible rectangle.
        if (event.action == MotionEvent.ACTION_UP) {
            if ((binding.first as DrawerLayout).isOpen()) {
                val outRect = Rect()
                (binding.first as DrawerLayout).getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    // inform the user that a default project must be selected
                    val dialogClickListener =
                        DialogInterface.OnClickListener { dialog, which -> dialog?.dismiss() }

                    AlertDialog.Builder(this)
                        .also {
                            it.apply {
                                setCancelable(false)
                                setMessage(resources.getString(R.string.select_default_project_hint))
                            }
                        }
                        .setPositiveButton(R.string.ok, dialogClickListener)
                        .create()
                        .show()
                    // Returning true consumes the touch so the default handling does not run.
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    fun closeDrawerIfOpen() {
        // Does nothing when the drawer is already closed.
        if ((binding.first as DrawerLayout).isOpen()) {
            (binding.first as DrawerLayout).closeDrawers()
            return
        }
    }

    fun openMarketListing(appPackageName: String, marketPackageName: String) {
        val uri = Uri.parse("market://details?id=$appPackageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // Setting the package sends the intent to that one store app; if the app is not installed,
        // the exception is caught and only logged, so the user sees nothing.
        goToMarket.setPackage(marketPackageName)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    // Collects the view model's subscription flow; the menu is redrawn on each value.
    suspend fun onSubscriptionStateChanged(flow: Flow<*>, activity: MainActivity) {
        // collect suspends until the flow ends, so this must be called from a coroutine; each
        // value makes the system call onCreateOptionsMenu again, which reloads the avatar.
        flow.collect { activity.invalidateOptionsMenu() }
    }

    fun openLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        // Uses the same launcher as the profile screen, so the login result also goes through
        // ResultCallbackDispatcher.
        activityLauncher.launch(intent)
    }

    companion object {
        const val NO_SELECTION = 0
    }
}
