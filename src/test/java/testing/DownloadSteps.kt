package testing

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.BaseFeatureFlags
import app.norvator.tv.norvator.ExApplication
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService

/**
 * Steps of the offline-download tests: the device's network, the flavor's download switch, and
 * taps on items that show a text.
 */
class DownloadSteps(private val driver: AppDriver) {
    private val app get() = driver.app
    private var service: ServiceController<NorvatorDownloadService>? = null
    private var startId = 0

    /** Puts the device on Wi-Fi or on mobile data, and tells the app as Android does. */
    fun connect(wifi: Boolean) {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val type = if (wifi) ConnectivityManager.TYPE_WIFI else ConnectivityManager.TYPE_MOBILE
        @Suppress("DEPRECATION")
        shadowOf(manager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(if (wifi) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        @Suppress("DEPRECATION")
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /** Switches on the offline downloads of the flavor config, which this flavor (AppConfig) leaves off. */
    fun enableDownloads() {
        val flag = BaseFeatureFlags::class.java.getDeclaredField("DOWNLOAD_TO_GO").apply { isAccessible = true }
        for (config in setOf(ExApplication.dependencies.flavorConstants, ExApplication.component.getFlavorConstants())) flag.setBoolean(config, true)
    }

    /** Gives the app's storage [megabytes] of free space, as Android reports it (4 KB blocks). */
    fun freeStorage(megabytes: Int) = ShadowStatFs.registerStats(app.filesDir, megabytes * 256, megabytes * 256, megabytes * 256)

    /** Hands the app's start requests for the download service to it, as Android does, creating it at the first. */
    fun runDownloadService() {
        while (shadowOf(app).peekNextStartedService()?.component?.className == NorvatorDownloadService::class.java.name) {
            val intent = shadowOf(app).nextStartedService
            val controller = service ?: Robolectric.buildService(NorvatorDownloadService::class.java, intent).create().also { service = it }
            controller.withIntent(intent).startCommand(0, ++startId)
        }
    }

    /** The stop reasons the app sent the download service for all downloads since the last call. */
    fun stopReasonsForAll(): List<Int> = generateSequence { shadowOf(app).nextStartedService }
        .filter { it.component?.className == NorvatorDownloadService::class.java.name && it.action == DownloadService.ACTION_SET_STOP_REASON }
        .filter { it.getStringExtra(DownloadService.KEY_CONTENT_ID) == null }
        .map { it.getIntExtra(DownloadService.KEY_STOP_REASON, -1) }.toList()

    /** The ids of the downloads the download service has completed. */
    fun completedDownloads(): List<String> = service?.get()?.downloadToGoRepository?.downloadManager?.downloadIndex
        ?.getDownloads(Download.STATE_COMPLETED)?.use { cursor -> generateSequence { if (cursor.moveToNext()) cursor.download.request.id else null }.toList() }
        ?: emptyList()

    /** The state, stop and failure reasons and progress of each download the download service holds. */
    fun downloadStates(): String = service?.get()?.downloadToGoRepository?.downloadManager?.let { m -> m.currentDownloads.map { "${it.request.id}:${it.state}:${it.stopReason}:${it.failureReason}:${it.percentDownloaded}" }.toString() + " notMet=" + m.notMetRequirements + " paused=" + m.downloadsPaused + " init=" + m.isInitialized } ?: "no service"

    /** Taps the item showing [text] on the top screen (the nearest clickable view around it); false if none is shown. */
    fun tapItem(text: String): Boolean {
        var view: View? = views(driver.top!!.window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }
        while (view != null && !view.isClickable) view = view.parent as? View
        return view?.performClick() != null
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
}
