/*
 * Holds an asset's recording state flags, keyed by a private id.
 */
package app.vellaro

data class AssetRecordingInfo(private val assetId: String, val isRecordable: Boolean, val isSingleRecorded: Boolean, val isSeriesRecorded: Boolean)
