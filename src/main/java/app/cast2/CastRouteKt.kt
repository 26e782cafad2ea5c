/*
 * Extension helpers on a media router route: they read the Cast device out of the route's extras
 * bundle, take the host address from that device, count a connecting route as connected, and ping
 * the host on the IO dispatcher.
 */
package app.cast2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext as g
import androidx.mediarouter.media.MediaRouter.RouteInfo
import com.google.android.gms.cast.CastDevice
import java.net.InetAddress

val RouteInfo.castDevice: CastDevice?
    get() = CastDevice.getFromBundle(extras)

val RouteInfo.hostAddress: String?
    get() = castDevice?.inetAddress?.hostAddress

fun RouteInfo.isConnected() = connectionState == RouteInfo.CONNECTION_STATE_CONNECTED || connectionState == RouteInfo.CONNECTION_STATE_CONNECTING

// Tries up to [count] times to reach the route's host, waiting at most [timeout] ms per attempt.
suspend fun RouteInfo.pingHost(count: Int, timeout: Int): Boolean = g(Dispatchers.IO) {
    try {
        // A route with no Cast device or no address skips the loop and returns false, as does any
        // exception thrown by the lookup or the ping.
        hostAddress?.let { InetAddress.getByName(it) }?.let { inetAddress ->
            for (i in 0 until count) {
                if (inetAddress.isReachable(timeout)) return@g true
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return@g false
}
