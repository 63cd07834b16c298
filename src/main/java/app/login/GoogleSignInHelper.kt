package app.login

import androidx.core.os.bundleOf
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.GetCustomCredentialOption
import androidx.lifecycle.viewModelScope
import app.login3.googleLoginToken
import app.network.ClientHolder
import com.wellero.android.R
import com.wellero.android.login.LoginActivity
import kotlinx.coroutines.launch

/**
 * Google sign-in through androidx.credentials. The Google ID token option is sent as the custom
 * option it is on the wire, since Google's googleid library is not served here.
 */
class GoogleSignInHelper(val activity: LoginActivity) {
    val credentialManager = CredentialManager.create(activity)

    companion object {
        private const val PREFIX = "com.google.android.libraries.identity.googleid."
        private const val TYPE_GOOGLE_ID_TOKEN = PREFIX + "TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"

        // The "Sign in with Google" button: any account on the device.
        suspend fun requestSignInWithGoogle(nonce: String, helper: GoogleSignInHelper): GetCredentialResponse =
            request(nonce, false, helper)

        // Accounts that used the app before, or any account when forceSignUp.
        suspend fun requestGoogleIdCredential(forceSignUp: Boolean, nonce: String, helper: GoogleSignInHelper): GetCredentialResponse =
            request(nonce, !forceSignUp, helper)

        private suspend fun request(nonce: String, authorizedOnly: Boolean, helper: GoogleSignInHelper): GetCredentialResponse {
            val data = bundleOf(
                PREFIX + "BUNDLE_KEY_SERVER_CLIENT_ID" to ClientHolder.setting("google_client_id", "YOUR_GOOGLE_CLIENT_ID"),
                PREFIX + "BUNDLE_KEY_NONCE" to nonce,
                PREFIX + "BUNDLE_KEY_FILTER_BY_AUTHORIZED_ACCOUNTS" to authorizedOnly
            )
            val option = GetCustomCredentialOption(TYPE_GOOGLE_ID_TOKEN, data, data, false)
            return helper.credentialManager.getCredential(helper.activity, GetCredentialRequest(listOf(option)))
        }

        /**
         * A Google ID token goes to POST v2/account/social/complete/google/; anything else is a
         * failed sign-in.
         */
        fun handleCredential(response: GetCredentialResponse, activity: LoginActivity) {
            val credential = response.credential
            val idToken = (credential as? CustomCredential)?.takeIf { it.type == TYPE_GOOGLE_ID_TOKEN }
                ?.data?.getString(PREFIX + "BUNDLE_KEY_ID_TOKEN")
            if (idToken == null) {
                activity.showGoogleLoginToast(R.string.failed_sign_in_prompt)
                return
            }
            val viewModel = activity.loginViewModel
            viewModel.viewModelScope.launch { viewModel.googleLoginToken(idToken) }
        }
    }
}
