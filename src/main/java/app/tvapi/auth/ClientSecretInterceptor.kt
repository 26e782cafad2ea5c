package app.tvapi.auth

import app.asset.invalidTokenResponse
import app.asset.setAuthorization
import app.asset.withBearerToken
import app.prefs.UserPrefs
import app.provision2.ConsentManager
import app.norvator.tv.norvator.model.tvapi.provision.auth.BearerType
import app.util.findSsoAuthenticator
import he.e0_2
import he.w_2
import kotlinx.coroutines.runBlocking

class ClientSecretInterceptor(
    private val sharedPrefs: UserPrefs,
    private val provisionRepository: ConsentManager,
    private val clientSecretAuthorization: RequestSigner
) : w_2 {

    /**
     * Blocks the calling thread until the provision is loaded.
     */
    override fun a(chain: w_2.a_2): e0_2 = runBlocking {
        val request = chain.k()
        val endpoint = request.k().toString()
        val authenticator = provisionRepository.loadProvision()?.findSsoAuthenticator()
        // The endpoint must equal the full request url; without a match the request is never sent.
        val funId = authenticator?.authenticationFunctions?.entries?.firstOrNull { it.value.endpoint == endpoint }
            ?: return@runBlocking request.invalidTokenResponse()
        when (funId.key.bearer) {
            BearerType.SSO_TOKEN -> {
                // Without a stored SSO token the request is not sent.
                sharedPrefs.ssoToken?.let {
                    chain.a(request.withBearerToken(it))
                } ?: request.invalidTokenResponse()
            }
            BearerType.CLIENT_SECRET -> {
                // The signature covers the url and body of the request as received.
                chain.a(request.i().setAuthorization(clientSecretAuthorization.signRequest(request)).b())
            }
        }
    }

}
