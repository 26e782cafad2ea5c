package app.login2

import app.provision2.ConsentManager
import app.base.ui.TranslationsManager
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.util.hasSsoAuthenticator

/**
 * Determines the [AuthenticationApi] (TVAPI vs SAPI) based on the provision document.
 *
 * TVAPI is used when the provision has an SSO authenticator;
 * otherwise SAPI is used.
 *
 * [authenticationApi] is cached once determined.
 */
class ProvisionAuthResolver(
    private val provisionRepository: ConsentManager,
    private val systemPropertiesMerger: TranslationsManager,
    private val sharedPrefs: UserPrefs
) {
    /**
     * Null means not yet determined. Once set, both load methods return it without loading the
     * provision again.
     */
    private var authenticationApi: AuthenticationApi? = null

    /**
     * Determines and stores the authentication API based on provision data.
     */
    private suspend fun determineAuthenticationApi(provision: Provision?): AuthenticationApi {
        // A null provision and a provision without an SSO authenticator both give SAPI.
        val determined = if (provision != null && provision.hasSsoAuthenticator())
            AuthenticationApi.TVAPI
        else
            AuthenticationApi.SAPI

        authenticationApi = determined

        // Update SystemProperties when using TVAPI
        if (determined == AuthenticationApi.TVAPI && provision != null) {
            // The null check is already implied by TVAPI; it lets the compiler smart-cast
            // provision.
            systemPropertiesMerger.processProvision(provision)
        }

        // Persisted on every determination, including the SAPI fallback.
        sharedPrefs.authenticationApi = determined
        return determined
    }

    /**
     * Returns the authentication API, loading the provision if necessary.
     * Returns `null` if the provision is missing or cannot be loaded.
     */
    suspend fun loadAuthenticationApiOrNull(): AuthenticationApi? {
        authenticationApi?.let { return it }
        return try {
            // A missing provision returns null without caching, so the next call loads again.
            val provision = provisionRepository.loadProvision() ?: return null
            determineAuthenticationApi(provision)
        } catch (e: Exception) {
            // Failures are swallowed and nothing is cached, so a later call retries.
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns the authentication API, loading the provision if necessary.
     * Falls back to SAPI if provision cannot be loaded.
     */
    suspend fun loadAuthenticationApi(): AuthenticationApi {
        authenticationApi?.let { return it }

        return try {
            // Here a null provision is not a failure; it resolves to SAPI.
            val provision = provisionRepository.loadProvision()
            determineAuthenticationApi(provision)
        } catch (e: Exception) {
            e.printStackTrace()
            // Failure caches and persists SAPI, so later calls never retry loading.
            determineAuthenticationApi(null)
        }
    }
}
