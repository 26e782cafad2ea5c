/*
 * Pauses or resumes downloads from the current connection type and the download-only-on-Wi-Fi
 * preference. Calling start once launches a coroutine in the given scope that collects that
 * preference. Each value it emits re-checks the connection, which is read from the
 * ConnectivityManager at that moment. Connection changes passed to onConnectionChanged act only
 * after start and only while the preference is on.
 */
package app.download.network

import android.net.ConnectivityManager
import app.download.factories.DownloadServiceController
import app.download.factories.DownloadServiceController2 as ResumeDownloadUseCase
import network.NetworkListener
import app.prefs.UserPrefs
import app.norvator.tv.norvator.ds.network.NetworkReceiver
import app.norvator.tv.norvator.model.common.ConnectionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DownloadNetworkController(
    private val sharedPrefs: UserPrefs,
    private val resumeDownloadUseCase: ResumeDownloadUseCase,
    private val pauseDownloadUseCase: DownloadServiceController,
    private val connectivityManager: ConnectivityManager,
    private val scope: CoroutineScope,
) : NetworkListener {

    /**
     * Set only by start; it stops a second collector from being launched and keeps
     * onConnectionChanged inert until start has run.
     */
    private var isInitialized: Boolean = false

    /**
     * Resumes downloads on Wi-Fi or Ethernet. On mobile data downloads are paused only
     * when they are limited to Wi-Fi.
     */
    private fun applyConnectionType(connectionType: ConnectionType, downloadOnlyOnWifi: Boolean) {
        try {
            // Any other connection type goes to the empty branch and leaves downloads as they are.
            when (connectionType) {
                ConnectionType.WIFI, ConnectionType.ETHERNET -> resumeDownloadUseCase.resumeDownloads()
                ConnectionType.MOBILE -> {
                    if (downloadOnlyOnWifi) pauseDownloadUseCase.stopDownloads()
                    else resumeDownloadUseCase.resumeDownloads()
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            // Exceptions from either use case are printed and swallowed, so one failure does not
            // end the preference collector or reach the network callback.
            e.printStackTrace()
        }
    }

    private fun observeSharedPrefs() {
        scope.launch {
            sharedPrefs.subscribe { isDownloadOnlyOnWifi }.collect { downloadOnlyOnWifi ->
                applyConnectionType(NetworkReceiver.resolve(connectivityManager), downloadOnlyOnWifi)
            }
        }
    }

    override fun start() {
        if (!isInitialized) {
            observeSharedPrefs()
            isInitialized = true
        }
    }

    override fun onConnectionChanged(connectionType: ConnectionType) {
        // With the preference off, connection changes are ignored here: moving from Wi-Fi to
        // mobile resumes nothing and pauses nothing.
        if (sharedPrefs.isDownloadOnlyOnWifi && isInitialized) {
            applyConnectionType(connectionType, sharedPrefs.isDownloadOnlyOnWifi)
        }
    }
}
