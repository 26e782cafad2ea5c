/*
 * Reports account state from the loaded provision and stored preferences. Each suspend method
 * reloads the provision through the consent manager, and a missing provision makes the checks
 * return false.
 */
package account

import app.common.Translator
import app.prefs.UserPrefs
import app.provision2.ConsentManager
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.util.findSsoAuthenticator
import app.util.isM7Sso
import com.google.gson.Gson
import okhttp3.OkHttpClient

class AccountManager(private val gson: Gson, private val provisionRepository: ConsentManager,
        private val sharedPrefs: UserPrefs, private val translator: Translator,
        private val okHttpClient: OkHttpClient) {



    // True when the provision's SSO authenticator offers the Account function.
    private suspend fun hasAccountAuth(): Boolean {
        val provision = provisionRepository.loadProvision() ?: return false
        return provision.findSsoAuthenticator()?.authenticationFunctions?.containsKey(AuthenticationFunction.Account)
                ?: return false
    }

    /**
     * Null whenever the SSO authenticator offers the Account function; otherwise the "myAccount"
     * value is read through the translator.
     */
    suspend fun getStoredAccount(): String? {
        if (hasAccountAuth()) return null
        return sharedPrefs.fetchForKey(translator, "myAccount")
    }

    /** Whether a member profile is selected on this device ("-1" is none). */
    fun hasMemberId(): Boolean = sharedPrefs.getMemberId().let { it.isNotEmpty() && it != "-1" }

    fun memberId(): String = sharedPrefs.getMemberId()

    /**
     * True when the Account function is offered, or when isM7Sso holds and a "myAccount" key is
     * stored; the provision is loaded twice here.
     */
    suspend fun isAccountAvailable() : Boolean {
        val provision = provisionRepository.loadProvision() ?: return false
        return hasAccountAuth() || provision.isM7Sso() && sharedPrefs.hasKey("myAccount")
    }
}
