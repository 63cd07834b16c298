/*
 * Every activity that extends this class gets a base context whose locale comes from the stored
 * "ui_language" preference, and subclasses get a helper that installs a toolbar with an up button.
 * The locale is applied in attachBaseContext, which the platform calls before onCreate. That
 * method is final, so no subclass can skip the locale step.
 */
package com.wellero.android.base

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.wellero.android.App
import app.dialog.sheet.ToolbarNavigationListener
import app.util.AppUtils
import java.util.Locale

open class BaseActivity : AppCompatActivity() {
    companion object {
        const val DEFAULT_INT = 0
    }

    /**
     * Known codes map to their locales, and any other stored value falls back to English.
     */
    final override fun attachBaseContext(newBase: Context) {
        val language = AppUtils.getPrefString("ui_language")
        val selectedLocale = when (language) {
            null -> {
                // no language stored yet: store English as the default
                val appContext = App.appContext
                val sharedPreferences = appContext.getSharedPreferences(
                    android.preference.PreferenceManager.getDefaultSharedPreferencesName(appContext),
                    Context.MODE_PRIVATE
                )
                if (sharedPreferences != null) {
                    val editor = sharedPreferences.edit()
                    editor.putString("ui_language", "en")
                    // commit writes synchronously, so any later read of "ui_language" sees "en"
                    // and takes the "en" branch.
                    editor.commit()
                }
                Locale.ENGLISH
            }
            "en" -> Locale.ENGLISH
            "zh-CN" -> Locale.SIMPLIFIED_CHINESE
            "zh-TW" -> Locale.TRADITIONAL_CHINESE
            else -> Locale.ENGLISH
        }
        // The current configuration is copied so that newBase's own configuration is left
        // unchanged.
        val config = Configuration(newBase.resources.configuration)
        config.setLocale(selectedLocale)
        val context = newBase.createConfigurationContext(config)
        super.attachBaseContext(context)
    }

    fun setupToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Navigation taps are passed to ToolbarNavigationListener with this activity and 0.
        toolbar.setNavigationOnClickListener(ToolbarNavigationListener(this, 0))
    }
}
