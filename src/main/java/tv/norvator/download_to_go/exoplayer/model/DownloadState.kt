/*
 * Enumerates download states for display. Each state has a numeric code, an icon string, a red
 * flag (set only for EXPIRED) and an icon size.
 */
package tv.norvator.download_to_go.exoplayer.model

import constants.SizeConstants

enum class DownloadState(
    val state: Int,
    val icon: String,
    val isRed: Boolean = false,
    val size: Int
) {
    COMPLETED(0, "e9a0",  size = SizeConstants.ICON_SIZE_AUTO),
    DOWNLOADING(1, "e962", size = SizeConstants.ICON_SIZE_ACTIVE),
    PAUSED(2, "e94c", size = SizeConstants.ICON_SIZE_ACTIVE),
    EXPIRED(3,"e9a2", true, SizeConstants.ICON_SIZE_AUTO),
    FAILED(4, "e9a2",  size = SizeConstants.ICON_SIZE_AUTO),
    QUEUED(5, "e94c", size = SizeConstants.ICON_SIZE_ACTIVE),
    UNKNOWN(6, "e919",  size = SizeConstants.ICON_SIZE_AUTO),
    STOPPED(7, "e94c", size = SizeConstants.ICON_SIZE_ACTIVE),
    NETWORK_ERROR(8, "e9ad", size = SizeConstants.ICON_SIZE_AUTO),
    WIFI_ONLY_ERROR(9, "e9ad", size = SizeConstants.ICON_SIZE_AUTO);

    companion object {

        /**
         * Looks up a state by numeric code: fromState(7) gives STOPPED, while null or an unmatched
         * code such as 10 gives null.
         */
        fun fromState(integer: Int?): DownloadState? {
            if (integer == null) return null
            return values().firstOrNull { it.state == integer }
        }
    }
}
