/*
 * Builds and sends this device's login and pairing requests. Most login variants go through
 * requestChallenge: a lambda writes the fields for that login method into a fresh JSON body, then
 * the app name, session serial, Build.MODEL and a phone or tablet platform label are added, and
 * the body string is sent to the challenge endpoint as a Maybe of PairHash with the default
 * request options. The SMS challenge request and the QR barcode login build their own bodies and
 * use the option set without error handling. The barcode login first fetches a challenge string
 * using the session serial and only then submits it. fetchSsoToken is a suspend call that takes
 * the device serial from DeviceInfoProvider and the brand id from the feature config.
 */
package app.device

import android.os.Build
import app.norvator.tv.norvator.ds.models.login.OldQrBarcode
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.login.SSOToken
import app.norvator.tv.norvator.model.sms.SmsChallengeData
import app.callbacks.ValueCallback
import com.google.gson.JsonObject
import app.common.AppDependencies
import app.config.FeatureConfig
import app.di.session.DeviceInfoProvider
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import network.UWebRequest
import io.reactivex.Maybe
import app.prefs.RequestParamsBuilder

class LoginRepository2(var dp: AppDependencies,
        private val deviceInfoProvider: DeviceInfoProvider,
        private val flavorConstants: FeatureConfig
) : LoginRepository {

    companion object

    /**
     * Returns the MD5 digest of the string's UTF-8 bytes as 32 lowercase hex characters, or an
     * empty string if the platform has no MD5 implementation.
     */
    private fun md5Hex(input: String): String {
        var result = ""
        try {
            val md: MessageDigest = MessageDigest.getInstance("MD5")
            val digest = md.digest(input.toByteArray())
            val sb = StringBuilder()
            for (b in digest) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff"; a
                // value below 16, such as 10, gives the single digit "a", which the next line pads
                // to "0a" so each byte takes exactly two characters.
                val hex = Integer.toHexString(b.toInt() and 0xFF)
                sb.append(if (hex.length == 1) "0$hex" else hex)
            }
            result = sb.toString()

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Writes the four shared fields; a null serial, prettyName or model is stored by Gson as a
     * JSON null rather than left out.
     */
    private fun putToBodyDefaultData2(body: JsonObject, serial: String?, prettyName: String?, model: String?) {
        body.addProperty("app", dp.appInfo().appName())
        body.addProperty("serial", serial)
        body.addProperty("prettyname", prettyName)
        body.addProperty("model", model)
    }

    private fun putToBodyDeviceData(body: JsonObject, isTablet: Boolean) {
        val serial = dp.session().serial()
        val prettyName = Build.MODEL
        // The model field reads "Android Tablet" for a tablet and "Android Phone" otherwise, while
        // prettyname is the hardware model from Build.MODEL.
        putToBodyDefaultData2(body, serial, prettyName, "Android ${if (isTablet) "Tablet" else "Phone"}")
    }

    private fun requestChallenge(isTablet: Boolean, fillBody: ValueCallback<JsonObject>): Maybe<PairHash> {
        val body = JsonObject()
        // The caller's fields are written first and the device fields after them, so if a lambda
        // set app, serial, prettyname or model, addProperty would replace that value with the
        // device one.
        fillBody.give(body)
        putToBodyDeviceData(body, isTablet)
        // The body is sent as a serialized string, with parameters from a new RequestParamsBuilder
        // that has nothing added; the single result is turned into a Maybe and passed through
        // UWebRequest's default options.
        return dp.webRequest().restApiForChallenge
                .submitChallengeCall(body.toString(), RequestParamsBuilder().build())
                .toMaybe()
                .compose { UWebRequest.addDefaultOptions(it) }
    }

    override fun loginWithCredentials(password: String, login: String, isTablet: Boolean): Maybe<PairHash> {
        return requestChallenge(isTablet) {
            // The password is not sent as entered: the challenge field carries its 32-character
            // MD5 hex, next to the login in plain text.
            it.addProperty("challenge", md5Hex(password))
            it.addProperty("login", login)
        }
    }

    override fun loginWithPin(oauthcode: String, isTablet: Boolean): Maybe<PairHash> {
        return requestChallenge(isTablet) {
            it.addProperty("oauthcode", oauthcode)
        }
    }

    override fun loginWithToken(msisdnToken: String, isTablet: Boolean): Maybe<PairHash> {
        return requestChallenge(isTablet) {
            it.addProperty("msisdntoken", msisdnToken)
        }
    }

    override suspend fun fetchSsoToken(): SSOToken {
        return dp.webRequest().getAuthApi(false).getSsoToken(
                deviceInfoProvider.createDeviceInfo().deviceSerial,
                flavorConstants.authBrandId())
    }

    override fun createPairHash(isTablet: Boolean): Maybe<PairHash> {
        return requestChallenge(isTablet) {
            // No credential is sent here; the device fields go out with only the autotype marker
            // "nl" added.
            it.addProperty("autotype", "nl")
        }
    }

    /**
     * Returns a query string, not a request; for example, serial ABC on a phone gives
     * "?device=ABC&app=<app>&model=Android Phone&autotype=<autotype>&prettyName=<name>". The
     * pretty name comes from settings, not from Build.MODEL as in the JSON bodies.
     */
    override fun getPairCode2(isTablet: Boolean): String {
        val serial = dp.session().serial()
        val app = dp.appInfo().appName()
        val DEVICE_PRETTY_NAME = dp.settings().prettyName()
        val platform = "Android " + (if (isTablet) "Tablet" else "Phone")

        val autotype = dp.settings().autotype()

        return "?device=$serial&app=$app&model=$platform&autotype=$autotype&prettyName=$DEVICE_PRETTY_NAME"
    }

    override fun loginWithAccountId(boxCode: String, isTablet: Boolean): Maybe<PairHash> {
        return requestChallenge(isTablet) {
            // The box code goes into the same challenge field that credential login fills with a
            // password hash, but here it is sent unhashed.
            it.addProperty("challenge", boxCode)
        }
    }

    override fun requestSmsChallenge(pin: String): Maybe<String> {

        // This body holds only app and pin, without the device fields that requestChallenge adds.
        // It goes to reversePair with request info from the dependencies, and it yields a plain
        // string whose errors skip the default handling.
        val body = JsonObject()
        body.addProperty("app", dp.appInfo().appName())
        body.addProperty("pin", pin)

        return dp.webRequest()
                .getRestApi(true, false)
                .reversePair(RequestParamsBuilder().withRequestInfo(dp).build(), body.toString())
                .toMaybe()
                .compose { UWebRequest.addDefaultOptionsWithoutErrorHandling(it) }
    }

    override fun loginWithSmsChallenge(smsChallengeData: SmsChallengeData, isTablet: Boolean): Maybe<PairHash> {
        return requestChallenge(isTablet) {
            it.addProperty("otp", smsChallengeData.smsCode)
            it.addProperty("msisdn", smsChallengeData.msisdn)
        }
    }


    /**
     * This is Deprecated (FlavorConst = QR_PAIR_OLD), use reversePair
     */
    @Deprecated("This is Deprecated (FlavorConst = QR_PAIR_OLD), use reversePair")
    override fun loginWithOldQrBarcode(qrBarcode: OldQrBarcode): Maybe<PairHash> {
        val params = RequestParamsBuilder().withRequestInfo(dp)
        params.put("s", dp.session().serial())

        return dp.webRequest()
                .getRestApi(true, false)
                .getChallenge(params.build())
                .flatMap { response ->
                    val cleansedResponse = response.replace("\"", "")
                    val body = JsonObject()
                    // The device fields come from the scanned barcode, not from this device: its
                    // serial, its model as prettyname and its type as model.
                    putToBodyDefaultData2(body,
                            qrBarcode.serial,
                            qrBarcode.model,
                            qrBarcode.type)
                    body.addProperty("challenge", cleansedResponse)
                    dp.webRequest().restApiForChallenge.submitChallengeCall(body.toString(), RequestParamsBuilder().build())
                }
                .toMaybe()
                .compose { UWebRequest.addDefaultOptionsWithoutErrorHandling(it) }
    }

}
