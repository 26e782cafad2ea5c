/*
 * Adds authorization to requests whose full URL matches an endpoint in the SSO authenticator of
 * the loaded provision. The matching entry's bearer type decides the header: SSO_TOKEN adds the
 * stored token, and CLIENT_SECRET adds a header built by RequestSigner. With no matching entry, or
 * with SSO_TOKEN and no stored token, the request is never sent and invalidTokenResponse is
 * returned.
 */
package app.tvapi.auth

import app.asset.invalidTokenResponse
import app.asset.setAuthorization
import app.asset.withBearerToken
import app.prefs.UserPrefs
import app.provision2.ConsentManager
import app.norvator.tv.norvator.model.tvapi.provision.auth.BearerType
import app.util.findSsoAuthenticator
import okhttp3.Response
import okhttp3.Interceptor
import kotlinx.coroutines.runBlocking

class ClientSecretInterceptor(
    private val sharedPrefs: UserPrefs,
    private val provisionRepository: ConsentManager,
    private val clientSecretAuthorization: RequestSigner
) : Interceptor {

    /**
     * runBlocking holds the OkHttp calling thread until the whole body, including the provision
     * lookup, is done.
     */
    override fun intercept(chain: Interceptor.Chain): Response = runBlocking {
        val request = chain.request()
        val endpoint = request.url.toString()
        val authenticator = provisionRepository.loadProvision()?.findSsoAuthenticator()
        // The comparison is exact string equality on the whole URL, so an extra query parameter
        // means no match.
        val funId = authenticator?.authenticationFunctions?.entries?.firstOrNull { it.value.endpoint == endpoint }
            ?: return@runBlocking request.invalidTokenResponse()
        when (funId.key.bearer) {
            BearerType.SSO_TOKEN -> {
                sharedPrefs.ssoToken?.let {
                    chain.proceed(request.withBearerToken(it))
                } ?: request.invalidTokenResponse()
            }
            BearerType.CLIENT_SECRET -> {
                chain.proceed(request.newBuilder().setAuthorization(clientSecretAuthorization.signRequest(request)).build())
            }
        }
    }

}
