package app.norvator.tv.norvator.ds.network

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.norvator.tv.norvator.model.common.ConnectionType
import kotlinx.coroutines.suspendCancellableCoroutine
import network.NetworkListener
import kotlin.coroutines.resume

/**
 * Follows the connectivity broadcast for the whole process. Listeners hear whether a connection
 * exists, and the network listener hears the connection type on every change.
 */
class NetworkReceiver(
    private val application: Application,
    private val connectivityManager: ConnectivityManager,
    private val networkListener: NetworkListener
) : BroadcastReceiver() {

    fun interface ConnectionListener {
        fun onConnectionChanged(isConnected: Boolean)
    }

    private val listeners = mutableListOf<ConnectionListener>()

    init {
        @Suppress("DEPRECATION")
        application.registerReceiver(this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onReceive(context: Context, intent: Intent) {
        val connected = isConnected()
        synchronized(listeners) { listeners.toList() }.forEach { it.onConnectionChanged(connected) }
        networkListener.onConnectionChanged(getConnectionType())
    }

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true

    fun getConnectionType(): ConnectionType = resolve(connectivityManager)

    fun addListener(listener: ConnectionListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun removeListener(listener: ConnectionListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    /**
     * The listener hears changes while the lifecycle is started.
     */
    fun register(listener: ConnectionListener, lifecycle: Lifecycle) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) = addListener(listener)
            override fun onStop(owner: LifecycleOwner) = removeListener(listener)
        })
    }

    /**
     * Returns at once when connected, otherwise on the first change to connected.
     */
    suspend fun awaitConnection() {
        if (isConnected()) return
        suspendCancellableCoroutine { continuation ->
            val listener = object : ConnectionListener {
                override fun onConnectionChanged(isConnected: Boolean) {
                    if (isConnected) {
                        val removed = synchronized(listeners) { listeners.remove(this) }
                        if (removed && continuation.isActive) continuation.resume(Unit)
                    }
                }
            }
            addListener(listener)
            continuation.invokeOnCancellation { removeListener(listener) }
            if (isConnected()) listener.onConnectionChanged(true)
        }
    }

    object ConnectionTypeResolver {
        @Suppress("DEPRECATION")
        fun resolve(connectivityManager: ConnectivityManager): ConnectionType {
            val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            if (capabilities != null) {
                return when {
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.ETHERNET
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.MOBILE
                    else -> ConnectionType.UNKNOWN
                }
            }
            return when (connectivityManager.activeNetworkInfo?.type) {
                ConnectivityManager.TYPE_WIFI -> ConnectionType.WIFI
                ConnectivityManager.TYPE_ETHERNET -> ConnectionType.ETHERNET
                ConnectivityManager.TYPE_MOBILE -> ConnectionType.MOBILE
                else -> ConnectionType.UNKNOWN
            }
        }
    }

    companion object {
        @JvmStatic
        fun resolve(connectivityManager: ConnectivityManager): ConnectionType =
            ConnectionTypeResolver.resolve(connectivityManager)

        @JvmStatic
        fun getConnectionType(connectivityManager: ConnectivityManager): ConnectionType = resolve(connectivityManager)

        @JvmStatic
        fun getConnectionType(context: Context): ConnectionType =
            resolve(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
    }
}
