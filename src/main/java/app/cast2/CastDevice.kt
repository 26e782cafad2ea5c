/*
 * Generic holder pairing a device identifier with a display name and a device type.
 */
package app.cast2

data class CastDevice<Identifier : Any>(
        val id: Identifier,
        val name: String,
        val type: DeviceType2,
) {
    enum class DeviceType2(val analyticsName: String) {
        CHROMECAST("chromecast")
    }

    companion object Marker
}
