/*
 * Adds client, device and user headers to each outgoing request in mode 0, and passes requests
 * through unchanged in any other mode. The mode is fixed by which constructor builds the
 * interceptor.
 */
package app.network

import android.os.Build
import app.util.AppUtils
import com.wellero.android.App
import okhttp3.Interceptor
import okhttp3.Response

class NetworkInterceptor : Interceptor {
  // 0: adds the client and user headers; otherwise performs the call on the network
  @JvmField
  val mode: Int

  constructor() {
    mode = 1
  }

  /**
   * apiClient is not stored; it only selects mode 0.
   */
  constructor(apiClient: ClientHolder) {
    mode = 0
  }

  override fun intercept(chain: Interceptor.Chain): Response {
    when (mode) {
      0 -> {
        val request = chain.request()
        val builder = request.newBuilder()

        // A POST to a URL ending in user/ gets no user headers, only the client ones.
        if (!request.url.toString().endsWith("user/") || request.method != "POST") {
          val user = AppUtils.getUser(null)
          if (user != null) {
            val csrfToken = user.csrf_token
            if (csrfToken != null) {
              builder.header("X-CSRFToken", csrfToken)
            }
          }
          if (user != null) {
            // The header value is "JWT " followed by the token. header() replaces any earlier
            // value of the same name.
            builder.header("authorization", "JWT " + user.token)
          }
          if (user != null) {
            builder.header("X-User-Id", user.userId)
          }
        }
        builder.header("X-Client-Name", "docuread-android-app")
        val app = App.instance

        val appVersionName = AppUtils.getAppVersionName(App.appContext)
        if (appVersionName != null) {
          builder.header("X-Client-Version", appVersionName)
        }

        val appVersionName2 = AppUtils.getAppVersionName(App.appContext)
        // X-Client-Version is omitted when the name is null, but the User-Agent falls back to
        // 1.0.0 for null or empty.
        val appVersion = if (appVersionName2.isNullOrEmpty()) "1.0.0" else appVersionName2

        val model = Build.MODEL

        val device = Build.DEVICE

        val sdkInt = Build.VERSION.SDK_INT
        // For example, model M1, device d1, SDK 34 and version 2.3.1 give
        // DocuRead-Android-M1-d1-34-2.3.1.
        builder.header("User-Agent", "DocuRead-Android-$model-$device-$sdkInt-$appVersion")
        return chain.proceed(builder.build())
      }
      // Mode 1 (OkHttp's CallServerInterceptor copy) is in
      // offbuild/app/network/NetworkInterceptor.library.kt; okhttp3 does that work itself.
      else -> return chain.proceed(chain.request())
    }
  }
}
