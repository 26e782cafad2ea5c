/*
 * Tracks how far an asset has been played and stores that position as stop markers, both in
 * userPrefs and through the repository. startTracking records the asset id, start time, duration
 * and finish threshold, then starts a countdown timer. Each tick of that timer updates the locally
 * saved position, and each finish turns the saved position into a repository marker and restarts
 * the timer. stopTracking cancels the timer and saves a final marker. The fields are shared by the
 * timer callbacks and by coroutines launched in scope.
 */
package app.player

import android.util.Log
import app.asset.CountDownTimer2
import app.common.AppDependencies
import app.di3.MsqStopMarkerRepository
import app.prefs.isPlayable
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.TvApiStopMarker
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StopMarkerController(
    private val dp: AppDependencies,
    private val markersController: MsqStopMarkerRepository,
    private val scope: CoroutineScope
) {
    companion object {
        private const val TAG = "StopMarkerController"
        private val STOP_MARKER_TIME_RESTRICTION_MS = TimeUnit.SECONDS.toMillis(30)
        private const val EVENTS_DELAY_SAVE: Int = 10_000
        private const val EVENTS_DELAY_SEND: Int = 300_000
    }

    /**
     * Distance from the end, in ms, within which a position counts as finished. startTracking
     * replaces it for each asset and falls back to 30,000.
     */
    private var nextAssetThreshold = STOP_MARKER_TIME_RESTRICTION_MS
    private var startTime: Long = 0
    private var duration: Long = 0
    private var tvapiAssetID: String? = null
    /**
     * True from the first startTracking until stopTracking. It decides whether startTracking sends
     * an initial marker or only restarts the timer, and it guards the countdown methods.
     */
    private var timerSet: Boolean = false
    private val countdownTimer =
        object : CountDownTimer2(EVENTS_DELAY_SEND, EVENTS_DELAY_SAVE) {
            override fun onFinish() {
                createStopMarker()
                start()
            }

            override fun onTick(millisUntilFinished: Long) {
                saveWatchPosition()
            }
        }

    /**
     * Returns null while no asset id is tracked. The duration always comes from the tracked field.
     */
    private fun createTvApiStopMarker(position: Long, finished: Boolean = false): TvApiStopMarker? {
        return tvapiAssetID?.let { assetId ->
            TvApiStopMarker(assetId, ShortStopMarker(position, duration, finished))
        }
    }

    private fun hasAssetId(tvapiStopMarker: TvApiStopMarker?): Boolean {
        return !tvapiStopMarker?.assetId.isNullOrBlank()
    }

    /**
     * Sends the start position for the tracked asset. It does nothing without an asset id.
     */
    private suspend fun sendStopMarker() {
        val tvapiStopMarker = createTvApiStopMarker(startTime)
        tvapiAssetID?.let { assetId ->
            tvapiStopMarker?.let {
                markersController.updateMarker(assetId, tvapiStopMarker.stopMarker)
            }
        }
    }

    /**
     * Moves the saved position forward by EVENTS_DELAY_SAVE on each call. It continues from the
     * stored marker only if that marker belongs to the tracked asset, and otherwise from
     * startTime. With a start of 60,000 it saves 70,000, then 80,000.
     */
    private fun saveWatchPosition() {
        if (isAssetIdBlank()) {
            return
        }
        val currentPosition = dp.userPrefs().tvApiStopMarker
        val newPos = if (currentPosition != null && currentPosition.assetId == tvapiAssetID) {
            currentPosition.stopMarker.position
        } else {
            startTime
        }
        val tvapiStopMarker = createTvApiStopMarker(newPos + EVENTS_DELAY_SAVE)
        if (tvapiStopMarker != null) {
            dp.userPrefs().setTVApiStopMarker(tvapiStopMarker)
        }
    }

    private fun isAssetIdBlank() = tvapiAssetID.isNullOrBlank()

    fun isCountdownRunning() = countdownTimer.isPaused()

    fun startCountdown() {
        if (timerSet && !isCountdownRunning()) {
            countdownTimer.pauseTimer()
        }
    }

    fun cancelCountdown() {
        if (timerSet && isCountdownRunning()) {
            countdownTimer.start()
        }
    }

    /**
     * A passed position, as from stopTracking, is used as is. Otherwise the stored position plus
     * EVENTS_DELAY_SAVE is used. It returns null when nothing is stored or the stored id is blank.
     */
    fun createStopMarker(position: Long? = null): ShortStopMarker? {
        val tvapiStopMarker = dp.userPrefs().tvApiStopMarker
        if (!hasAssetId(tvapiStopMarker)) return null
        val savedPosition = tvapiStopMarker?.stopMarker?.position ?: 0L
        var newPos = position ?: (savedPosition + EVENTS_DELAY_SAVE)
        var isFinished = tvapiStopMarker?.stopMarker?.finished ?: false
        val assetId = tvapiStopMarker?.assetId
        val dur = tvapiStopMarker?.stopMarker?.duration ?: return null
        if (assetId == null) return null

        // Close to the end: mark the asset as finished instead of storing a position
        if (dur > 0 && dur - newPos <= nextAssetThreshold) {
            newPos = -1
            isFinished = true
        }
        val stopMarker = ShortStopMarker(newPos, dur, isFinished)
        // This runs after the method returns. A finished marker clears the stored entry, so later
        // calls return null until a new one is saved.
        scope.launch {
            addStopMarker(assetId, stopMarker)
            dp.userPrefs().setTVApiStopMarker(
                if (isFinished) null else createTvApiStopMarker(
                    newPos
                )
            )
        }
        return stopMarker
    }

    suspend fun addStopMarker(assetId: String, stopMarker: ShortStopMarker) {
        val marker = markersController.saveMarker(assetId, stopMarker)
        if (marker != null) {
            Log.d(TAG, "StopMarker added correctly.")
        }
    }

    /**
     * Returns early when isPlayable is true. The fields are set inside the coroutine, so they
     * change only after this call returns.
     */
    fun startTracking(shortAsset: ShortAsset, time: Long, duration: Long, nextAssetThreshold: Long?) {
        if (shortAsset.isPlayable()) {
            return
        }
        scope.launch {
            tvapiAssetID = shortAsset.id

            if (isAssetIdBlank()) return@launch

            this@StopMarkerController.nextAssetThreshold = nextAssetThreshold ?: STOP_MARKER_TIME_RESTRICTION_MS
            startTime = time
            this@StopMarkerController.duration = duration
            if (!timerSet) {
                timerSet = true
                countdownTimer.start()
                sendStopMarker()
            } else {
                countdownTimer.cancelTimer()
                countdownTimer.start()
                val tvapiStopMarker = createTvApiStopMarker(time + EVENTS_DELAY_SAVE)
                if (tvapiStopMarker != null) {
                    dp.userPrefs().setTVApiStopMarker(tvapiStopMarker)
                }
            }
        }
    }

    /**
     * timerSet is reset even when no marker is made, so the next startTracking sends an initial
     * marker again.
     */
    fun stopTracking(position: Long) {
        if (timerSet) {
            countdownTimer.cancelTimer()
            createStopMarker(position)
        }
        timerSet = false
    }

}
