/*
 * Checks what App.onCreate leaves behind on a first start, with Robolectric making the App from
 * the manifest. It covers the stored UI language, the default and translate language preferences,
 * and the WeChat registration broadcast together with its refresh receiver.
 */
package com.wellero.android

import android.app.Application
import app.util.AppUtils
import com.wellero.android.model.Language
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// App.onCreate on a first run (Robolectric makes the App from the manifest).
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun firstStartStoresLanguagesAndRegistersWithWeChat() {
        // The cast fails unless the manifest names App as the application class.
        val app = RuntimeEnvironment.getApplication() as App

        assertEquals("en", AppUtils.getPrefString("ui_language"))
        assertEquals(app.resources.getStringArray(R.array.default_language_list).size, AppUtils.getDefaultLanguages(app).size)
        // The list is stored as JSON text, so the test looks for the English code pair instead of
        // parsing it.
        assertTrue(AppUtils.getPrefString("translate_language_list")!!.contains("\"code\":\"en\""))
        assertEquals(Language("English", "en", "en"), AppUtils.loadObject(Language::class.java, "translate_language"))

        // the opensdk's registration goes to WeChat as a broadcast; its refresh broadcast registers again
        val actions = shadowOf(app as Application).broadcastIntents.map { it.action }
        // Robolectric records broadcasts as they are sent, so the registration shows up here even
        // though no WeChat app is present.
        assertTrue(actions.contains("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER"))
        // Only the first action of each registered filter is read.
        val receivers = shadowOf(app as Application).registeredReceivers.map { it.intentFilter.getAction(0) }
        assertTrue(receivers.contains("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }
}
