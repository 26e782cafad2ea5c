/*
 * Implements PairingRepository on top of AppDependencies, which supplies the web request factory,
 * device info, flavor constants and saved prefs for every call. Login state and pairing status are
 * cold coroutine Flows that make their request only when collected. The pair hash and pair code
 * are RxJava Maybes passed through UWebRequest's default options. Session count reuses pairing
 * status with the serial and secret saved in prefs, so it emits the same 0/1/2 status codes.
 */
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

    /**
     * Read from device info on each access, not cached.
     */
    val deviceSerial: String
        get() {
            return dp.deviceInfo().serial
        }

    override fun getLoginState(): Flow<String> = flow {
        val restApi = dp.webRequest().getRestApi(baseUrl = dp.flavorConstants().ssoBaseUrl, containsHeader = false)
        val loginState = restApi.getIndex(dp.deviceInfo().getDeviceId(), dp.flavorConstants().appKey)
        emit(loginState)
    }

    /**
     * The form is built when this method is called, so it holds the serial and app id current at
     * call time, not at collection.
     */
    override fun getPairingStatus(secretCode: String, userId: String): Flow<Int> {
        val form = okhttp3.FormBody.Builder().apply {
            // Joins the user id and code with a tab, so user "u1" and code "42" become "u1", a
            // tab, then "42".
            add("secret", "$userId\t$secretCode")
            add("uid", deviceSerial)
            add("app", dp.flavorConstants().appId)
        }.build()

        return flow {
            val restApi = dp.webRequest().getRestApiForLogin(withChallenge = true, containsHeader = false)
            // Any emitted login response is mapped to 0. A failure whose message contains
            // "Forbidden" becomes 1, and any other failure becomes 2, emitted instead of thrown.
            emit(restApi.login(form))
        }.map { PAIRING_RESPONSE_SUCCESS }.catch { error ->
            val pairingResponse = when {
                "Forbidden" in error.message.orEmpty() -> PAIRING_RESPONSE_NEGATIVE
                else -> PAIRING_RESPONSE_SERVER_ERROR
            }
            emit(pairingResponse)
        }
    }

    @get:JvmName("sessionCountFlow") val sessionCount: Flow<Int>
        get() {
            val serial = dp.prefs().savedSerial
            val secret = dp.prefs().savedSecret
            // If either saved value is missing, no request is made and the flow emits 2 once.
            return (if (serial == null || secret == null) null else getPairingStatus(secret, serial))
                    ?: flowOf(PAIRING_RESPONSE_SERVER_ERROR)
        }

    override fun requestPairHash(oldSerial: String, secret: String, serial: String?): io.reactivex.Maybe<PairHash> =
            RequestParamsBuilder().put("r", "1").let { requestBuilder ->
                val body = JsonObject().apply {
                    // A null serial falls back to this device's serial.
                    addProperty("serial", serial ?: deviceSerial)
                    addProperty("oldserial", oldSerial)
                    addProperty("app", dp.flavorConstants().appId)
                    addProperty("secret", secret)
                }
                dp.webRequest().restApiForChallenge
                        .submitChallengeCall(body.toString(), params = requestBuilder.build())
                        .toMaybe()
                        .compose(::addDefaultOptionsToChallenge)
            }

    @get:JvmName("pairCodeMaybe") val pairCode: io.reactivex.Maybe<String>
        get() {
            return dp.webRequest().getRestApi(dp.flavorConstants().msisdnBaseUrl, false)
                    .getMsisdnToken().map { tokenOrEmpty(it) }
                    .toMaybe()
                    .compose(::addDefaultOptionsToMsisdn)
        }

    override fun getSessionCount(): Flow<Int> = sessionCount

    override fun getPairCode(): io.reactivex.Maybe<String> = pairCode

    companion object {
        private const val PAIRING_RESPONSE_SUCCESS = 0
        private const val PAIRING_RESPONSE_NEGATIVE = 1
        private const val PAIRING_RESPONSE_SERVER_ERROR = 2

        private fun addDefaultOptionsToMsisdn(it: io.reactivex.Maybe<String>) = UWebRequest.addDefaultOptions(it)

        private fun addDefaultOptionsToChallenge(it: io.reactivex.Maybe<PairHash>) = UWebRequest.addDefaultOptions(it)

        /**
         * A null or empty token yields an empty string.
         */
        private fun tokenOrEmpty(msisdnToken: MsisdnToken): String = if (msisdnToken.msisdnToken.isNullOrEmpty()) "" else msisdnToken.msisdnToken!!
    }
}
