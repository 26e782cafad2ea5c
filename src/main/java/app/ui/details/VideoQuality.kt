/*
 * Pairs a quality value with one of three fixed type labels.
 */
package app.ui.details

sealed class VideoQuality(val type: String, val quality: Int) {
    class MinimumQuality(quality: Int) : VideoQuality("minimum", quality)
    class MediumQuality(quality: Int) : VideoQuality("medium", quality)
    class MaximumQuality(quality: Int) : VideoQuality("maximum", quality)
}
