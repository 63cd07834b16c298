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

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun firstStartStoresLanguagesAndRegistersWithWeChat() {
        val app = RuntimeEnvironment.getApplication() as App

        assertEquals("en", AppUtils.getPrefString("ui_language"))
        val defaults = AppUtils.getDefaultLanguages(app)
        assertEquals(app.resources.getStringArray(R.array.default_language_list).size, defaults.size)
        assertEquals("zh-CN", AppUtils.getLanguageByCode("zh-CN").code)
        assertEquals(Language("English", "en", "en"), AppUtils.loadObject(Language::class.java, "translate_language"))

        assertTrue(App.wxApi.registerApp("YOUR_WECHAT_APP_ID"))
        val actions = shadowOf(app as Application).registeredReceivers.map { it.intentFilter.getAction(0) }
        assertTrue(actions.contains("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }
}
