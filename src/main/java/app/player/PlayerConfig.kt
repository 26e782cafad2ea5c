/*
 * Fixed player metadata; playerVersion matches the user agent version in MediaSourceFactory.
 */
package app.player

object PlayerConfig {
    /**
     * Each getter builds a fresh list on every read.
     */
    val drmSchemes get() = listOf("Widevine")
    val streamingFormats get() = listOf("DASH")
    val playerName get() = "ExoPlayerLib"
    val playerVersion get() = "2.17.1"
}
