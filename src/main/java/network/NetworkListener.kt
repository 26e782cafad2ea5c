package network

import app.norvator.tv.norvator.model.common.ConnectionType

/**
 * Hears the connection type from NetworkReceiver once started.
 */
interface NetworkListener {
    fun start()

    fun register() = start()

    fun onConnectionChanged(connectionType: ConnectionType)
}
