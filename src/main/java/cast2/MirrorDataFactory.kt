/*
 * Builds the JSON payload sent to a cast receiver to start playback. buildCastRequest combines
 * several values: the asset id from resolveAssetId, the mirror token, restart, trailer and pause
 * flags, the member id, the receiver and device model names, the resume position, language
 * preferences, and a nested qosData object from buildUserInfo. Most fields are added only when
 * they apply, so the receiver sees a missing key rather than a null or false value. User data is
 * read from the provider on every call, so the values reflect its state when the request is built.
 */
package cast2

import android.util.Log
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import org.json.JSONException
import org.json.JSONObject

object MirrorDataFactory {
    private const val ASSET_KEY: String = "assetId"
    private const val MEMBER_KEY: String = "memberID"
    private const val MIRROR_TOKEN_KEY: String = "mirrorToken"
    private const val RESTART_KEY: String = "isRestart"
    private const val RESTART_CHANNEL_ASSET_KEY: String = "restartChannelAssetId"
    private const val START_TIME_KEY: String = "startTime"
    private const val TRAILER_KEY: String = "isTrailer"
    private const val MODEL_KEY: String = "modelName"
    private const val STOP_MARKER_KEY: String = "stopMarker"
    private const val BRAND: String = "brand"
    private const val COMMUNITY: String = "community"
    private const val RESELLER: String = "reseller"

    private const val LANGUAGE = "preferredLanguage"
    private const val PREFERRED_SUBTITLES = "preferredSubtitlesLanguage"
    private const val PREFERRED_AUDIO = "preferredAudioLanguage"
    private const val SHOULD_PAUSE_KEY = "shouldPause"
    private const val QOS_DATA = "qosData"
    private const val CHROMECAST_MODEL_KEY = "chromecastModel"

    /**
     * Resolved once, when the object is first accessed; only its properties are read for each
     * request.
     */
    private val userDataProvider: UserDataProvider = ExApplication.components.dataComponent().userDataProvider()

    /**
     * Sent nested under qosData, with the keys brand, community and reseller.
     */
    private fun buildUserInfo(): JSONObject {
        val userInfo = JSONObject()
        userInfo.put(BRAND, userDataProvider.brand)
        userInfo.put(COMMUNITY, userDataProvider.community)
        userInfo.put(RESELLER, userDataProvider.resellerId)
        return userInfo
    }

    fun buildCastRequest(
        asset: CastAsset,
        mirrorToken: String,
        marker: ShortStopMarker?,
        castModelName: String,
        language: String,
        shouldPause: Boolean,
        subtitlePreference: String?,
        audioPreference: String?,
    ): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(ASSET_KEY, resolveAssetId(asset))
            jsonObject.put(MIRROR_TOKEN_KEY, mirrorToken)

            // Restart fields need both the RESTART stream type and a PastAsset; a restart stream
            // wrapping any other asset type sends only the plain asset id.
            if (asset.streamType == StreamType.RESTART && asset.asset is PastAsset) {
                val pastAsset = asset.asset as PastAsset
                jsonObject.put(RESTART_KEY, true)
                // When pausing, now is sent instead of the PastAsset's startTime.
                jsonObject.put(START_TIME_KEY, (if (shouldPause) now else pastAsset.startTime))
                asset.channel?.let {
                    jsonObject.put(RESTART_CHANNEL_ASSET_KEY, it.id)
                }
            }

            if (ExApplication.components.appComponent().accountManager().hasMemberId()) {
                jsonObject.put(MEMBER_KEY, ExApplication.components.appComponent().accountManager().memberId())
            }
            if (asset.streamType == StreamType.TRAILER) {
                jsonObject.put(TRAILER_KEY, true)
            }
            if (shouldPause) {
                jsonObject.put(SHOULD_PAUSE_KEY, true)
            }
            jsonObject.put("playlist", asset.getPlaylistParam())

            jsonObject.put(CHROMECAST_MODEL_KEY, castModelName)
            jsonObject.put(MODEL_KEY, userDataProvider.deviceModel)

            // A position of 0 or less counts as no resume point and the key is left out, e.g.
            // position 0 sends no stopMarker while position 120 sends 120.
            marker?.takeIf { it.position > 0 }?.let {
                jsonObject.put(STOP_MARKER_KEY, it.position)
            }

            subtitlePreference?.let { jsonObject.put(PREFERRED_SUBTITLES, it) }
            audioPreference?.let { jsonObject.put(PREFERRED_AUDIO, it) }

            jsonObject.put(QOS_DATA, buildUserInfo())
            jsonObject.put(LANGUAGE, language)

        } catch (e: JSONException) {
            throw RuntimeException(e)
        }
        return jsonObject
    }

    fun resolveAssetId(asset: CastAsset): String {
        // Live TV is identified by its channel and every other stream type by its asset. If the
        // chosen one is null, an empty string is returned. The log labels any target that is not a
        // ShortChannel as ShortAsset, including null.
        val target = if (asset.streamType == StreamType.LIVE_TV) asset.channel else asset.asset
        Log.d("MirrorDataFactory",
            "playUrl: ${if (target is ShortChannel) "ShortChannel" else "ShortAsset"}"
                    + " type: ${asset.streamType.name}")
        return target?.id ?: ""
    }
}
