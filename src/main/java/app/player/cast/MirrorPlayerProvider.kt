/*
 * Chooses a cast player from the player type that the CastController reports. Only CHROMECAST can
 * yield one, namely the injected ChromecastCastView, and only when Play Services is enabled per
 * FeatureConfig and a CastContext exists. Every other case returns null.
 */
package app.player.cast

import android.app.Application
import android.util.Log
import app.asset.PlayServicesChecker
import app.config.FeatureConfig
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import cast.AbstractCastPlayer
import cast.ChromecastCastView
import chromecast.CastController
import com.google.android.gms.cast.framework.CastContext

class MirrorPlayerProvider(
	private val mirrorHandler: CastController,
	private val application: Application,
	private val castContext: CastContext?,
	private val flavorConstants: FeatureConfig,
	private val chromecastPlayerController: ChromecastCastView
) {


	fun getCastPlayer(): ChromecastCastView? {
		var castPlayer: ChromecastCastView? = null

		// Both checks must pass. A null castContext alone gives null, yet the log still names Play
		// Services.
		if (PlayServicesChecker(flavorConstants).isPlayServicesEnabled(application) && castContext != null) {
			castPlayer = chromecastPlayerController
		} else {
			Log.e(TAG, "PlayServices is not available")
		}

		return castPlayer
	}

	fun getMirrorHandler(): CastController {
		return mirrorHandler
	}

	fun getPlayerType(): PlayerTypes {
		return mirrorHandler.getCurrentPlayerType()
	}

	fun selectPlayer(): AbstractCastPlayer? {
		// A non-CHROMECAST type returns null without calling getCastPlayer, so nothing is logged.
		return when (getPlayerType()) {
			PlayerTypes.CHROMECAST -> getCastPlayer()
			else -> null
		}
	}

	companion object {
		private const val TAG = "MirrorPlayerProvider"
	}
}
