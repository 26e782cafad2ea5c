/*
 * Reports whether NetworkReceiver gives the current connection type as ConnectionType.MOBILE.
 */
package app.network

import android.content.Context
import app.norvator.tv.norvator.ds.network.NetworkReceiver
import app.norvator.tv.norvator.model.common.ConnectionType

object NetworkUtils {
    @JvmStatic
    fun isMobileNetwork(context: Context): Boolean {
        return NetworkReceiver.getConnectionType(context) == ConnectionType.MOBILE
    }
}
