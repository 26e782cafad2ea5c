package app.norvator.tv.norvator.model.fingerprint

import android.graphics.Color

/**
 * The user id drawn over the video to mark the stream: its colours, where (1 to 9, row by row
 * from the top left) and for how long.
 */
data class FingerprintOverlayModel(
    val userSubscriberId: String,
    val textColor: Int,
    val background: Int,
    val position: Int,
    val durationMillis: Long,
) {
    companion object {
        private const val DEFAULT_POSITION = 9
        private const val DEFAULT_DURATION_MILLIS = 10_000L

        /** White text on translucent black in the bottom right corner, for ten seconds. */
        fun getDefault(userId: String) =
            FingerprintOverlayModel(userId, Color.WHITE, Color.argb(128, 0, 0, 0), DEFAULT_POSITION, DEFAULT_DURATION_MILLIS)
    }
}

/** What a fingerprint check asks the player to do. */
sealed class FingerprintResult {
    /** The user is blocked. */
    object LogOutUser : FingerprintResult()

    /** Show an overlay on the assets it is configured for ("*" for any asset). */
    class ShowOverlay(private val overlays: Map<String, FingerprintOverlayModel>) : FingerprintResult() {
        fun getOverlay(assetExternalId: String): FingerprintOverlayModel? = overlays[assetExternalId] ?: overlays["*"]
    }

    class ShowDefaultOverlay(val overlay: FingerprintOverlayModel) : FingerprintResult()

    object None : FingerprintResult()
}
