/*
 * Asks the device's CredentialManager for a Google credential, then hands the resulting ID token
 * to the login view model. The two request functions differ only in the option they build. Both go
 * through request, which uses the helper's activity and credential manager. handleCredential turns
 * a response into a token, shows a toast when there is none, or starts googleLoginToken.
 */
package app.login

import androidx.credentials.CredentialManager
import androidx.credentials.CredentialOption
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.lifecycle.viewModelScope
import app.login3.googleLoginToken
import app.network.ClientHolder
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.wellero.android.R
import com.wellero.android.login.LoginActivity
import kotlinx.coroutines.launch

/** Google sign-in through androidx.credentials with Google's googleid options. */
class GoogleSignInHelper(val activity: LoginActivity) {
    /**
     * One manager per helper, created from the login activity.
     */
    val credentialManager = CredentialManager.create(activity)

    companion object {
        // Read again on every use, from system property wellero.google_client_id, and falls back
        // to the given default when the property is unset.
        private val serverClientId get() = ClientHolder.setting("google_client_id", "YOUR_GOOGLE_CLIENT_ID")

        // The "Sign in with Google" button: any account on the device.
        suspend fun requestSignInWithGoogle(nonce: String, helper: GoogleSignInHelper): GetCredentialResponse =
            request(GetSignInWithGoogleOption.Builder(serverClientId).setNonce(nonce).build(), helper)

        // Accounts that used the app before, or any account when forceSignUp.
        suspend fun requestGoogleIdCredential(forceSignUp: Boolean, nonce: String, helper: GoogleSignInHelper): GetCredentialResponse =
            request(GetGoogleIdOption.Builder().setFilterByAuthorizedAccounts(!forceSignUp)
                .setServerClientId(serverClientId).setNonce(nonce).build(), helper)

        // Suspends until the system sheet returns. A cancel or a missing credential surfaces as a
        // GetCredentialException thrown to the caller, not as a response.
        private suspend fun request(option: CredentialOption, helper: GoogleSignInHelper): GetCredentialResponse =
            helper.credentialManager.getCredential(helper.activity, GetCredentialRequest(listOf(option)))

        /**
         * A Google ID token goes to POST v2/account/social/complete/google/; anything else is a
         * failed sign-in.
         */
        fun handleCredential(response: GetCredentialResponse, activity: LoginActivity) {
            val credential = response.credential
            // Only a CustomCredential of the Google ID token type yields a token. Any other
            // credential leaves idToken null.
            val idToken = (credential as? CustomCredential)
                ?.takeIf { it.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL }
                ?.let { GoogleIdTokenCredential.createFrom(it.data).idToken }
            if (idToken == null) {
                activity.showGoogleLoginToast(R.string.failed_sign_in_prompt)
                return
            }
            val viewModel = activity.loginViewModel
            // The login call runs in the view model's scope, so it carries on after this returns
            // and is cancelled when the view model is cleared.
            viewModel.viewModelScope.launch { viewModel.googleLoginToken(idToken) }
        }
    }
}
