/*
 * Read-only view of cast state, connection and discovered devices.
 */
package app.cast

import com.google.android.gms.cast.CastDevice

interface CastSessionSource {
    val state: Int
    val isConnected: Boolean
    val devices: List<CastDevice>
}
