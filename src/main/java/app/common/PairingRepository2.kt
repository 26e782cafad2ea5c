package app.common

import app.norvator.tv.norvator.model.MsisdnToken
import app.norvator.tv.norvator.model.login.PairHash
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import network.UWebRequest
import app.prefs.RequestParamsBuilder

class PairingRepository2(private val dp: AppDependencies) : PairingRepository {

    val deviceSerial: String
        get() {
            return dp.deviceInfo().serial
        }

    override fun getLoginState(): Flow<String> = flow {
        val restApi = dp.webRequest().getRestApi(baseUrl = dp.flavorConstants().ssoBaseUrl, containsHeader = false)
        val loginState = restApi.getIndex(dp.deviceInfo().deviceId, dp.flavorConstants().appKey)
        emit(loginState)
    }

    /**
     * Emits exactly one code: 0 when login succeeds, 1 when the error message contains
     * "Forbidden", and 2 for any other failure.
     */
    override fun getPairingStatus(secretCode: String, userId: String): Flow<Int> {
        val form = he.s_2.a_2().apply {
            // The user id and the code are joined by a tab into a single secret field.
            a("secret", "$userId\t$secretCode")
            a("uid", deviceSerial)
            a("app", dp.flavorConstants().appId)
        }.c()

        // The form is built when this is called, but the login request runs only when the flow is
        // collected.
        return flow {
            val restApi = dp.webRequest().getRestApiForLogin(withChallenge = true, containsHeader = false)
            emit(restApi.login(form))
        }.map { PAIRING_RESPONSE_SUCCESS }.catch { error ->
            val pairingResponse = when {
                "Forbidden" in error.message.orEmpty() -> PAIRING_RESPONSE_NEGATIVE
                else -> PAIRING_RESPONSE_SERVER_ERROR
            }
            emit(pairingResponse)
        }
    }

    override val sessionCount: Flow<Int>
        get() {
            val serial = dp.prefs().savedSerial
            val secret = dp.prefs().savedSecret
            // If either saved value is missing, no request is made and the flow emits the
            // server-error code.
            return (if (serial == null || secret == null) null else getPairingStatus(serial, secret))
                    ?: flowOf(PAIRING_RESPONSE_SERVER_ERROR)
        }

    override fun requestPairHash(oldSerial: String, secret: String, serial: String?): oc.k_2<PairHash> =
            RequestParamsBuilder().put("r", "1").let { requestBuilder ->
                val body = JsonObject().apply {
                    // A null serial falls back to this device's serial.
                    addProperty("serial", serial ?: deviceSerial)
                    addProperty("oldserial", oldSerial)
                    addProperty("app", dp.flavorConstants().appId)
                    addProperty("secret", secret)
                }
                dp.webRequest().getRestApiForChallenge()
                        .submitChallengeCall(body.toString(), requestBuilder = requestBuilder.build())
                        .p()
                        .b(::addDefaultOptionsToChallenge)
            }

    override val pairCode: oc.k_2<String>
        get() {
            return dp.webRequest().getRestApi(dp.flavorConstants().msisdnBaseUrl, false)
                    .msisdnToken.j { tokenOrEmpty(it) }
                    .p()
                    .b(::addDefaultOptionsToMsisdn)
        }

    companion object {
        /**
         * Status codes emitted by getPairingStatus and sessionCount.
         */
        private const val PAIRING_RESPONSE_SUCCESS = 0
        private const val PAIRING_RESPONSE_NEGATIVE = 1
        private const val PAIRING_RESPONSE_SERVER_ERROR = 2

        private fun addDefaultOptionsToMsisdn(it: oc.k_2<String>) = UWebRequest.addDefaultOptions(it)

        private fun addDefaultOptionsToChallenge(it: oc.k_2<PairHash>) = UWebRequest.addDefaultOptions(it)

        /**
         * A null or empty token becomes "".
         */
        private fun tokenOrEmpty(msisdnToken: MsisdnToken): String = if (msisdnToken.msisdnToken.isNullOrEmpty()) "" else msisdnToken.msisdnToken!!
    }
}
