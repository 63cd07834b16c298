/*
 * Runs process-wide setup when the application starts and keeps a static handle to the App so code
 * elsewhere can reach a Context. onCreate first works out the memory page size, then finds the
 * current process name and stops unless this is the main process (named after the package). In the
 * main process it seeds preferences for UI language, the translation language list and the
 * translation language, then creates and registers the WXAPI object and re-registers it whenever a
 * refresh broadcast arrives.
 */
package com.wellero.android

import android.app.ActivityManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Process
import android.system.Os
import android.system.OsConstants
import android.util.Log

import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.wellero.android.model.Language
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import app.util.AppUtils

import java.io.RandomAccessFile
import java.util.Locale
import java.util.regex.Pattern

class App : Application() {
    companion object{
      /**
       * Assigned in the constructor via init, so appContext is usable from the moment the App
       * object exists.
       */
      lateinit var instance : App
      /**
       * Only assigned in the main process; reading it in any other process throws because it stays
       * uninitialized.
       */
      lateinit var wxApi: IWXAPI
      val appContext: Context get() = instance.applicationContext
    }
    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        // page size in bytes, -1 when it cannot be determined
        val pageSize: Long = try {
          Os.sysconf(OsConstants._SC_PAGESIZE)
        } catch (e: Exception) {
          Log.d("IxriDex", "sysconf failed, fallback to /proc/meminfo $e")
          try {
            // Fallback: the first KernelPageSize line in smaps gives the page size in kB.
            val smapsFile = RandomAccessFile("/proc/self/smaps", "r")
            smapsFile.use {
              var line = smapsFile.readLine()
              while (line != null && !line.startsWith("KernelPageSize:")) {
                line = smapsFile.readLine()
              }
              // check if found start of line with "KernelPageSize:"
              if (line == null) return@use -1L
              val p = Pattern.compile("\\s+").matcher(line)
              // Splits on whitespace runs, e.g. "KernelPageSize:    4 kB" becomes
              // ["KernelPageSize:", "4", "kB"].
              val cols = if (!p.find()) listOf(line) else buildList {
                var start = 0
                do {
                  add(line!!.substring(start, p.start()))
                  start = p.end()
                } while (p.find())
                add(line!!.substring(start))
              }
              // The second column is in kB, so "4" yields 4 * 1024 = 4096 bytes.
              cols[1].toLong() * 1024
            }
          } catch (e: Exception) {
            Log.e("IxriDex", "Failed to read /proc/self/smaps $e")
            -1L
          }
        }

        val pid = Process.myPid()
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processName = activityManager.runningAppProcesses.firstOrNull { it.pid == pid }?.processName
        // With no matching process entry there is no way to tell which process this is, so all
        // later setup is skipped.
        if (processName.isNullOrEmpty()) {
          return
        }
        if (processName == packageName) {
          var uiLanguage = AppUtils.getPrefString("ui_language")
          if (uiLanguage == null) {
            val currentLocale = Locale.getDefault()
            // zh with TW, HK or MO maps to "zh-TW", other zh regions map to "zh-CN", and any other
            // language maps to "en".
            uiLanguage = if (currentLocale.language == "zh") {
              if (currentLocale.country == "TW" || currentLocale.country == "HK" || currentLocale.country == "MO") "zh-TW" else "zh-CN"
            } else "en"
            AppUtils.setStringPref(null, "ui_language", uiLanguage)
          }

          val languageListJson = AppUtils.getPrefString("translate_language_list")
          val list: List<Language>? = runCatching {
            Gson().fromJson<List<Language>>(languageListJson, TypeToken.getParameterized(List::class.java, Language::class.java).type)
          }.onFailure {
            Log.e("IxriDex", "loadObjectListValue JSON error: ${it.message}")
          }.getOrNull()
          // Missing or unparsable JSON both end up as null here, and either case triggers saving
          // the default list.
          if (list == null) {
            val defaultLanguages = AppUtils.getDefaultLanguages(this)
            AppUtils.saveLanguageList(defaultLanguages)
          }

          var translateLanguage = AppUtils.loadObject(Language::class.java, "translate_language")
          if (translateLanguage == null) {
            val currentLocale = Locale.getDefault()
            val defaultLanguageCode = if (currentLocale.language == "zh") {
              if (currentLocale.country == "TW" || currentLocale.country == "HK" || currentLocale.country == "MO") "zh-TW" else "zh-CN"
            } else currentLocale.language

            translateLanguage = AppUtils.getLanguageByCode(defaultLanguageCode)
            AppUtils.saveObject("translate_language", translateLanguage)
          }

          wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
          wxApi.registerApp("YOUR_WECHAT_APP_ID")
          // Registered as exported so the broadcast can arrive from outside this app.
          ContextCompat.registerReceiver(
            this,
            object : BroadcastReceiver() {
              override fun onReceive(context: Context?, intent: Intent?) {
                wxApi.registerApp("YOUR_WECHAT_APP_ID")
              }
            },
            IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"),
            ContextCompat.RECEIVER_EXPORTED
          )
        }
      }
    }
