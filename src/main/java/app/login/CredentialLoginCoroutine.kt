/*
 * Runs one Google credential request and sends its outcome back to the login activity. run() makes
 * a fresh random nonce and calls GoogleSignInHelper on the IO dispatcher: requestSignInWithGoogle
 * when autoLink is set, otherwise requestGoogleIdCredential with forceSignUp. It then passes the
 * returned option to handleCredential on the main dispatcher. Any exception is logged and turned
 * into one of several activity reactions on the main thread, chosen by exception class and
 * credential error type.
 */
package app.login

import android.util.Base64
import android.util.Log
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialProviderConfigurationException
import com.wellero.android.R
import com.wellero.android.login.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.security.SecureRandom

class CredentialLoginCoroutine(
    private val autoLink: Boolean,
    private val activity: LoginActivity,
    private val forceSignUp: Boolean
) {
    /**
     * Must be called from a coroutine. The catch covers both the request and handleCredential, so
     * a failure while handling the credential is reported through the same branches as a failed
     * request.
     */
    suspend fun run() {
        try {
            val authGoogleIdTokenRequestOption =
                if (autoLink) {
                    val googleSignInHelper = activity.googleSignInHelper
                    // Each branch makes its own nonce, so every call to run sends a new value.
                    val nonce = generateBase64RandomNonce()
                    withContext(Dispatchers.IO) {
                        GoogleSignInHelper.requestSignInWithGoogle(
                            nonce,
                            googleSignInHelper
                        )
                    }
                } else {
                    val googleSignInHelper = activity.googleSignInHelper
                    val nonce = generateBase64RandomNonce()
                    withContext(Dispatchers.IO) {
                        GoogleSignInHelper.requestGoogleIdCredential(
                            forceSignUp,
                            nonce,
                            googleSignInHelper
                        )
                    }
                }
            withContext(Dispatchers.Main) {
                GoogleSignInHelper.handleCredential(authGoogleIdTokenRequestOption, activity)
            }
        } catch (e: Exception) {
            val errorMessage = "GetCredentialException: $e"
            Log.e("AppLog", errorMessage)
            // This is checked before the GetCredentialException branch because the configuration
            // exception is a subtype of GetCredentialException and would otherwise fall into the
            // when below.
            if (e is GetCredentialProviderConfigurationException) {
                withContext(Dispatchers.Main) {
                    activity.showGoogleLoginToast()
                }
            } else if (e is GetCredentialException) {
                when {
                    // Cancelled by the user: nothing is reported
                    e.type == "android.credentials.GetCredentialException.TYPE_USER_CANCELED" -> {}

                    // No stored credential was found, and the activity chooses the follow-up using
                    // the same forceSignUp flag that shaped the request.
                    e.type == "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL" -> {
                        withContext(Dispatchers.Main) {
                            activity.handleNoSignInData(forceSignUp)
                        }
                    }

                    else -> {
                        withContext(Dispatchers.Main) {
                            activity.showGoogleLoginToast(R.string.failed_sign_in_prompt)
                        }
                    }
                }
            } else {
                // Errors outside the credential API, including ones thrown by handleCredential,
                // get the generic login-error toast.
                withContext(Dispatchers.Main) {
                    activity.showGoogleLoginToast(R.string.other_login_err)
                }
            }
        }
    }

    // 32 random bytes, URL-safe Base64 without line breaks
    private fun generateBase64RandomNonce(): String {
        // With URL_SAFE and no NO_PADDING flag, 32 bytes become 11 Base64 groups, which is 44
        // characters ending in one '='.
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.NO_WRAP or Base64.URL_SAFE)
    }
}
