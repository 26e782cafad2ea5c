/*
 * Callbacks a player screen offers: playback control (start, stop, release, mute, fullscreen),
 * navigation (back, details, cast lists, queue), cue points and request actions.
 */
package parsers

import app.norvator.tv.norvator.ds.models.listeners.RequestActions
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.CastAsset
import chromecast.ErrorDialogPresenter

interface PlayerListener {

    fun getPlayer(): ErrorDialogPresenter?

    fun playAsset(asset: CastAsset)

    fun onBackPressed()

    fun onRequestAction(action: RequestActions)

    fun showCastAssets(asset: CastAsset, assets: ArrayList<CastAsset>)

    fun showQueue(asset: CastAsset, assets: ArrayList<CastAsset>)

    fun showDetails(asset: CastAsset)

    fun setCuePoints(cuePoints: LongArray?)

    /**
     * withViewPager is true when the caller omits it.
     */
    fun updateUIWithoutViewPager(asset: CastAsset, withViewPager: Boolean = true)

    fun stop()

    fun release()

    fun setFullscreen(fs: Boolean)

    fun start(startingPoint: PlayerStartingPoint)

    fun setMuted(muted: Boolean)
}
