/*
 * Supplies the about screen's text: four strings read once from FeatureConfig at construction,
 * plus an environment line chosen by the stored authentication API. It also reports the licences
 * page view to analytics.
 */
package developer

import androidx.lifecycle.ViewModel

import app.asset.AnalyticsHolder
import app.base.ui.PlatformResolver
import app.config.FeatureConfig
import app.network2.NetworkApi
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi

import analytics2.AnalyticsTracker

import javax.inject.Inject

internal class DeveloperInformationViewModel @Inject constructor(
    flavorConstants: FeatureConfig,
    private val platformProvider: PlatformResolver,
    private val sharedPrefs: UserPrefs,
    private val webRequest: NetworkApi
) : ViewModel() {

    /**
     * A getter, so AnalyticsHolder.analytics is read again on every use rather than captured once.
     */
    private val analyticsTracker: AnalyticsTracker
        get() = AnalyticsHolder.analytics

    /**
     * These four values are fixed at construction; a later change in FeatureConfig does not reach
     * an existing view model.
     */
    private val editorContent: String = flavorConstants.getDiscoveryPageName()


    private val headOfficeContent: String = flavorConstants.getPrivacyPolicyUrl()


    private val electronicAddressContent: String = flavorConstants.getMyAccountUrl()

    private val hspContent: String = flavorConstants.getUsabillaId()

    fun getEditorContent(): String = editorContent

    fun getHeadOfficeContent(): String = headOfficeContent

    fun getElectronicAddressContent(): String = electronicAddressContent

    fun getHspContent(): String = hspContent

    /**
     * The when is exhaustive over both enum values. SAPI gives the environment name only while a
     * SAPI token is stored, otherwise null, and the fragment then hides the row. TVAPI always
     * gives the resolved platform.
     */
    fun getAccountToken(): String? {
        return when(sharedPrefs.authenticationApi2) {
            AuthenticationApi.SAPI -> if (sharedPrefs.getSapiToken() != null) webRequest.getEnvironmentName() else null
            AuthenticationApi.TVAPI -> platformProvider.resolvePlatform()
        }
    }

    internal fun showOpenSourceLicences() {
        analyticsTracker.trackWebPage(AnalyticsTracker.InfoPageType.OPEN_SOURCE_LIBS)
    }

}
