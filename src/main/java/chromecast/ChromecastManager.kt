/*
 * Tracks whether playback goes to a Chromecast and tells listeners which player type is current.
 * When Play services and casting are available, construction wraps the shared CastContext in a
 * CastManager whose error callback runs the error runnable and shows a translated message. Once
 * startDiscovery registers this object, onError with code 4 or markConnected sets the Chromecast
 * flag, and disconnect clears it; each change notifies listeners with getCurrentPlayerType.
 */
package chromecast

import android.app.Application
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.cast3.CastManager
import app.cast3.ErrorListener
import com.google.android.gms.cast.framework.CastContext
import app.common.Translator
import app.config.FeatureConfig
import app.ui.isGooglePlayAvailable

class ChromecastManager(
    private val applicationContext: Application,
    private val translator: Translator,
    private val flavorConstants: FeatureConfig
) : ErrorListener, CastController {

    /**
     * Kept free of duplicates by addPlayerChangeListener; removal needs the same or an equal
     * function value.
     */
    private val playerChangeListeners = arrayListOf<(PlayerTypes) -> Unit>()
    /**
     * Connection flag per player type; only the CHROMECAST entry is written, and it is absent when
     * setupCastContext did not run, which isCastingToChromecast reads as not casting.
     */
    private var devices = linkedMapOf<PlayerTypes, Boolean>()
    /**
     * Stays null when Play services or casting are unavailable, so every ?. call on it then does
     * nothing.
     */
    private var chromecastActivityHandler: CastManager? = null
    private var castDeviceName: String? = null
    private var getStreamType: () -> StreamType? = { null }
    override var onCastErrorRunnable: Runnable? = null
        private set
    /**
     * Receives the translated cast error message; when null the message is dropped.
     */
    var errorDisplay: ((msg: String) -> Unit)? = null
    // Whether Google Play services are available on this device.
    override val isGooglePlayServicesAvailable = applicationContext.isGooglePlayAvailable

    init {
        if (isGooglePlayServicesAvailable) {
            if (CastManager.isCastAvailable(applicationContext, flavorConstants)) {
                setupCastContext()
            }
        }
    }

    private fun resetDevices() {
        devices.forEach {
            if (it.value) {
                devices[it.key] = false
            }
        }
    }

    private fun setupCastContext() {
        val castContext = CastContext.getSharedInstance(applicationContext)
        chromecastActivityHandler = CastManager(castContext) {
            onCastErrorRunnable?.run()
            // For example, code 15 maps to the network-error key and 2002 to the canceled key; any
            // other code gets the generic connect-error key.
            val messageKey = when (it) {
                7, 15 -> "sg.ui.castmenu.chromecast.network_error"
                2002 -> "sg.ui.castmenu.casting.canceled"
                else -> "sg.ui.castmenu.cast.connect.error"
            }

            val message = translator.translateFormat(messageKey)
            errorDisplay?.invoke(message)
        }
        // Starts the CHROMECAST entry as not connected until onError or markConnected flips it.
        devices[PlayerTypes.CHROMECAST] = false
    }

    private fun notifyPlayerChanged() {
        playerChangeListeners.forEach { it(getCurrentPlayerType()) }
    }

    /**
     * Disconnect from the current chromecast session, if there are any.
     */
    override fun disconnect() {
        chromecastActivityHandler?.endCurrentSession2()
        resetDevices()
        notifyPlayerChanged()
    }

    override fun setStreamTypeProvider(provider: () -> StreamType?) {
        this.getStreamType = provider
    }

    override fun onError(error: Int) {
        // 4 marks an established cast connection
        if (error == 4) {
            devices[PlayerTypes.CHROMECAST] = true
            notifyPlayerChanged()
        }
    }

    override fun clearStreamTypeProvider() {
        setStreamTypeProvider { null }
    }

    override fun setOnCastErrorListener(listener: Runnable?) {
        onCastErrorRunnable = listener
        chromecastActivityHandler?.setOnErrorRunnable(listener)
    }

    /**
     * Registers this object as state listener so its onError receives connection codes;
     * stopDiscovery undoes both registrations.
     */
    override fun startDiscovery() {
        if (CastManager.isCastAvailable(applicationContext, flavorConstants)) {
            chromecastActivityHandler?.run {
                addListeners()
                addStateListener(this@ChromecastManager)
            }
        }
    }

    override fun addPlayerChangeListener(listener: (PlayerTypes) -> Unit) {
        if (!playerChangeListeners.contains(listener)) {
            playerChangeListeners += listener
        }
    }

    override fun markConnected() {
        devices[PlayerTypes.CHROMECAST] = true
        notifyPlayerChanged()
    }

    /**
     * Falls back to the configured player mode whenever the Chromecast flag is not true or casting
     * is unavailable.
     */
    override fun getCurrentPlayerType(): PlayerTypes {
        return if (isCastingToChromecast()) {
            PlayerTypes.CHROMECAST
        } else {
            flavorConstants.playerMode
        }
    }


    override fun removePlayerChangeListener(listener: (PlayerTypes) -> Unit) {
        playerChangeListeners -= listener
    }

    override fun stopDiscovery() {
        if (CastManager.isCastAvailable(applicationContext, flavorConstants)) {
            chromecastActivityHandler?.run {
                removeListeners()
                removeStateListener(this@ChromecastManager)
            }
        }
    }

    override fun onCastDeviceLost() {}

    override fun isCastingToChromecast() = CastManager.isCastAvailable(applicationContext, flavorConstants) && devices[PlayerTypes.CHROMECAST] == true

}
