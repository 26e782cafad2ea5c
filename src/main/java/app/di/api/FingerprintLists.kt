package app.di.api

import android.graphics.Color
import app.base.ui.LoginManager
import app.norvator.tv.norvator.model.fingerprint.FingerprintOverlayModel
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * The subscriber ids a fingerprint list blocks: the decrypted subList field, a JSON array of ids.
 */
class BlockedIds(json: String) {
    private val ids: Set<String> = JSONArray(json).let { array -> (0 until array.length()).map { array.getString(it) }.toSet() }

    operator fun contains(userId: String): Boolean = userId in ids
}

/**
 * The fingerprint overlays to show for userId, by asset external id ("*" for any asset): the
 * decrypted isAlive field, a JSON object of asset id to {textColor, backgroundColor (#AARRGGBB),
 * position (1 to 9), duration (seconds)}.
 */
class AssetsAdapter(json: String, userId: String) : Map<String, FingerprintOverlayModel> by parse(json, userId) {
    private companion object {
        fun parse(json: String, userId: String): Map<String, FingerprintOverlayModel> {
            val default = FingerprintOverlayModel.getDefault(userId)
            val overlays = JSONObject(json)
            return overlays.keys().asSequence().associateWith { assetId ->
                val entry = overlays.getJSONObject(assetId)
                FingerprintOverlayModel(
                    userId,
                    entry.optString("textColor").toColorOr(default.textColor),
                    entry.optString("backgroundColor").toColorOr(default.background),
                    entry.optInt("position", default.position),
                    entry.optLong("duration").takeIf { it > 0 }?.let { TimeUnit.SECONDS.toMillis(it) }
                        ?: default.durationMillis
                )
            }
        }

        fun String.toColorOr(fallback: Int): Int = try {
            Color.parseColor(this)
        } catch (e: IllegalArgumentException) {
            fallback
        } catch (e: IndexOutOfBoundsException) {
            fallback
        }
    }
}

/** The key date is ahead of the server time: the session is logged in again. */
internal fun LoginManager.notifyLogout() = resetLogin()
