package app.base.ui

import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi

class PlatformResolver (private val platform: String, private val sharedPrefs: UserPrefs) {

    // Platform for the active authentication API, or null for SAPI
    fun resolvePlatform(): String? =
        when (sharedPrefs.authenticationApi) {
            // Being an expression over the enum, this when must cover every API value.
            AuthenticationApi.SAPI -> null
            AuthenticationApi.TVAPI -> platform
        }
}
