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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * Steps of the offline-download tests: the device's network, the flavor's download switch, and
 * taps on items that show a text.
 */
class DownloadSteps(private val driver: AppDriver) {
    private val app get() = driver.app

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

    /** Taps the item showing [text] on the top screen (the nearest clickable view around it); false if none is shown. */
    fun tapItem(text: String): Boolean {
        var view: View? = views(driver.top!!.window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }
        while (view != null && !view.isClickable) view = view.parent as? View
        return view?.performClick() != null
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
}
