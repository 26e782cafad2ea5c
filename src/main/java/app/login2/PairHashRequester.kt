/*
 * Builds a JSON description of this device, submits it through the login API's challenge call, and
 * passes the returned pair hash to the pairing presenter. startChallenge drives the flow:
 * fetchPairHash builds the body with addDeviceInfo and sends it inside ResultMapper.safeCall, and
 * getData then unwraps the result.
 */
package app.login2

import android.os.Build
import app.base.ui.ResultMapper
import api.LoginApi
import app.login.pairing.PairPresenter
import app.network2.RequestsHelper
import app.config.FeatureConfig
import app.prefs.RequestParamsBuilder as Params
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.getData
import com.google.gson.JsonObject

/**
 * Fetches a [PairHash] from the backend
 * and hands it off to [baseLoginChallengeHandler] for processing.
 */
class PairHashRequester(
    private val baseLoginChallengeHandler: PairPresenter,
    private val restApiForChallenge: LoginApi,
    private val requestsHelper: RequestsHelper,
    private val flavorConstants: FeatureConfig,
) {

    // ---- Step 1: Fetch the pair hash from the backend -------------------------

    private suspend fun fetchPairHash(isTablet: Boolean): Result<PairHash> =
        ResultMapper.safeCall {
            // The device info is sent as a serialized JSON string, not as a JsonObject.
            val contentStr = JsonObject().also { addDeviceInfo(it, isTablet = isTablet) }.toString()

            // The request parameters are built without setting any options on the builder.
            val params = Params().build()

            restApiForChallenge.submitChallenge(contentStr, params)
        }

    // ---- Helpers --------------------------------------------------------------

    private fun addDeviceInfo(content: JsonObject, isTablet: Boolean) {
        content.apply {
            addProperty("autotype", "nl")
            addProperty("app", flavorConstants.appId)
            addProperty("serial", requestsHelper.serial)
            addProperty("prettyname", Build.MODEL)

            // For example, isTablet = true gives "Android Tablet" and false gives "Android Phone".
            addProperty("model", "Android " + if (isTablet) "Tablet" else "Phone")
        }
    }

    // ---- Public API -----------------------------------------------------------

    suspend fun startChallenge(isTablet: Boolean, autotype: Boolean): Unit? {
        val result = fetchPairHash(isTablet)
        // A null return tells the caller that no pair hash was obtained and the presenter was
        // never called, while Unit signals that it was handed off.
        val pairHash = getData(result) ?: return null
        baseLoginChallengeHandler.handleResult(pairHash, 1, autotype)
        return Unit
    }
}
