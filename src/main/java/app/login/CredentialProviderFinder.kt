/*
 * Finds the credential provider declared in this app's own manifest services that reports itself
 * available on the device. Class names come from each service's CREDENTIAL_PROVIDER_KEY metadata
 * and are sorted. Each is then loaded by reflection through a constructor that takes a Context,
 * with the activity passed in. The result is null when no name is declared, when none is
 * available, or as soon as a second available provider is found.
 */
package app.login

import android.content.Context
import android.content.pm.PackageManager
import androidx.credentials.CredentialProvider
import com.wellero.android.login.LoginActivity

class CredentialProviderFinder(private val activity: LoginActivity) {
    fun findAvailableProvider(): CredentialProvider? {
        val packageInfo = activity.packageManager.getPackageInfo(
            activity.packageName,
            PackageManager.GET_META_DATA or PackageManager.GET_SERVICES
        )

        val providername = ArrayList<String>()
        packageInfo.services?.forEach { serviceInfo ->
            serviceInfo.metaData?.let {
                val name = it.getString("androidx.credentials.CREDENTIAL_PROVIDER_KEY")
                if (name != null) {
                    providername.add(name)
                }
            }
        }

        // Sorting makes the load order the same on every call, whatever order the services are
        // listed in.
        val sortedProviders = providername.sorted()
        if (sortedProviders.isEmpty()) {
            return null
        }

        var availableOnDeviceProvider: CredentialProvider? = null
        for (providerClassName in sortedProviders) {
            try {
                val providerClass = Class.forName(providerClassName)
                val constructor = providerClass.getConstructor(Context::class.java)
                // A class that can't be found, has no Context constructor, or isn't a
                // CredentialProvider throws here and is skipped by the catch below.
                val provider = constructor.newInstance(activity) as CredentialProvider

                if (provider.isAvailableOnDevice()) {
                    if (availableOnDeviceProvider == null) {
                        availableOnDeviceProvider = provider
                    } else {
                        // More than one provider is available: none is chosen
                        return null
                    }
                }
            } catch (_: Throwable) {
                // Provider could not be loaded; skip it
            }
        }

        return availableOnDeviceProvider
    }
}
