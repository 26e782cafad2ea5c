package testing

import android.app.Dialog
import android.app.Service
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.BaseFeatureFlags
import app.norvator.tv.norvator.ExApplication
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.DefaultDownloadIndex
import com.google.android.exoplayer2.offline.Download
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import java.io.Closeable

/**
 * Steps of the offline-download tests: Android's part for the services the app starts, the
 * device's network, and reading what the app stored (its downloads database and ExoPlayer's
 * download index).
 */
class DownloadSteps(private val driver: AppDriver) : Closeable {
    private val app get() = driver.app
    private val services = LinkedHashMap<String, ServiceController<out Service>>()
    private var startId = 0

    /** Creates each service the app started (once, as Android does) and hands it the start intent. */
    fun runServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            val name = intent.component?.className ?: continue
            @Suppress("UNCHECKED_CAST")
            val controller = services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
            controller.get().onStartCommand(intent, 0, ++startId)
        }
    }

    /** Runs the app and its services until [condition] holds, for at most [seconds]. */
    fun runUntil(seconds: Int = 30, condition: () -> Boolean): Boolean =
        driver.runUntil(seconds) { runServices(); condition() }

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
        if (wifi) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        @Suppress("DEPRECATION")
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /** Switches on the offline downloads of the flavor config, which this flavor (AppConfig) leaves off. */
    fun enableDownloads() {
        val flag = BaseFeatureFlags::class.java.getDeclaredField("DOWNLOAD_TO_GO").apply { isAccessible = true }
        flag.setBoolean(ExApplication.dependencies.flavorConstants, true)
    }

    /** The rows of the app's downloads database: asset id to state. */
    fun downloads(): Map<String, DownloadState?> = query("SELECT asset_id, state FROM downloads") { it.getString(0) to DownloadState.fromState(it.getInt(1)) }.toMap()

    /** The languages of the subtitles stored for downloads. */
    fun subtitleLanguages(): List<String> = query("SELECT language FROM subtitles ORDER BY language") { it.getString(0) }

    private fun <T> query(sql: String, row: (android.database.Cursor) -> T): List<T> {
        val file = app.getDatabasePath("downloads.db")
        if (!file.exists()) return emptyList()
        return SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery(sql, null).use { cursor -> buildList { while (cursor.moveToNext()) add(row(cursor)) } }
        }
    }

    /** The downloads in ExoPlayer's download index (the download service's own records). */
    fun indexedDownloads(): List<Download> = DefaultDownloadIndex(StandaloneDatabaseProvider(app)).getDownloads().use { cursor ->
        buildList { while (cursor.moveToNext()) add(cursor.download) }
    }

    /** The latest dialog shown (an alert or a bottom sheet). */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Taps the shown view in the latest dialog whose text is [text] (ignoring case). */
    fun tapInDialog(text: String) {
        val root = checkNotNull(dialog()) { "no dialog on ${driver.describe()}" }.window!!.decorView
        val view = views(root).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString().equals(text, true) }
        checkNotNull(view) { "no \"$text\" in the dialog: ${views(root).filterIsInstance<TextView>().map { it.text }}" }.performClick()
    }

    /** Taps the shown view with id [id] in the latest dialog. */
    fun tapInDialog(id: Int) {
        val root = checkNotNull(dialog()) { "no dialog on ${driver.describe()}" }.window!!.decorView
        checkNotNull(root.findViewById<View>(id)) { "no view $id in the dialog" }.performClick()
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    override fun close() {
        services.values.forEach { runCatching { it.destroy() } }
        services.clear()
    }
}
