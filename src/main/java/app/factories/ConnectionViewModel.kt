/*
 * Supplies connection-related screen text through the translator, exposes the isDownloadToGo
 * setting as whether offline is enabled, and passes a connection listener to the network receiver
 * together with a lifecycle.
 */
package app.factories

import android.net.ConnectivityManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import app.common.Translator
import app.config.FeatureConfig
import app.norvator.tv.norvator.ds.network.NetworkReceiver

class ConnectionViewModel(
        private val translator: Translator,
        private val networkReceiver: NetworkReceiver,
        private val connectivityManager: ConnectivityManager,
        private val flavorConstantsKt: FeatureConfig
) : ViewModel() {

    companion object {
        private const val NO_CONNECTION_TITLE_FALLBACK = "No internet connection available"
    }

    /**
     * When the translator returns null for this key, the fixed English text is used, so the title
     * is never null.
     */
    val noConnectionTitle
        get() = translator.translate("sg.ui.error.internet.connection")
                ?: NO_CONNECTION_TITLE_FALLBACK

    /**
     * Unlike the title, these labels have no fallback and can be null.
     */
    val downloadLabel get() = translator.translate("sg.ui.nav.btn.download")

    val offlineLabel get() = translator.translate("sg.ui.download.offline")

    fun isOfflineEnabled() = flavorConstantsKt.isDownloadToGo

    fun observeConnection(callback: NetworkReceiver.ConnectionListener, lifecycle: Lifecycle) {
        networkReceiver.register(callback, lifecycle)
    }

}
