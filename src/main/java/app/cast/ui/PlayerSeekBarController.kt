/*
 * Keeps a cast player's seek bar and remaining-time label in step with the progress and duration
 * read from PlaybackCallback. startCasting configures the bar for the stream type and starts a
 * once-per-second coroutine that calls refresh. Unless the user is scrubbing, each refresh derives
 * progress and duration by stream type, redraws the views and passes the derived values back
 * through onProgressUpdated. Scrubbing pauses these updates, and releasing the thumb seeks
 * relative to the current progress. scope is injected in init and must be set before startCasting;
 * reset stops the timer and clears state, and release also detaches the scrub listener.
 */
package app.cast.ui

import android.widget.TextView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.ui.seekbar.CustomSeekBar
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.getNow
import app.asset.AnalyticsHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.joda.time.DateTimeZone
import org.joda.time.LocalDateTime
import prefs.getChannelTitleOf
import com.github.rubensousa.previewseekbar.PreviewBar
import app.util.periodicLongFlow
import java.util.concurrent.TimeUnit

class PlayerSeekBarController(
    private val seekBar: CustomSeekBar,
    private val endTimeView: TextView,
    private val callback: PlaybackCallback
) {
    /**
     * The player side: it supplies the raw position and duration on each refresh, performs seeks,
     * receives the derived values and is told when a forward seek was refused.
     */
    interface PlaybackCallback {
        fun seekTo(positionMs: Long)
        fun onProgressUpdated(progressMs: Long, durationMs: Long)
        fun reportSeekBlocked(event: String, subEvent: String)
        val progress: Long
        val duration: Long
    }

    /**
     * Job of the per-second refresh loop; it is null when no loop is running.
     */
    private var timerSubscription: Job? = null
    private var currentCastingAsset: CastAsset? = null
    /**
     * Makes the thirty-second report fire at most once per startCasting; reset and startCasting
     * clear it.
     */
    private var is30SecPassed = false
    private var duration: Long = 0L
    private var progress: Long = 0L
    /**
     * False while the thumb is being dragged, so applyProgress skips updates and does not move the
     * thumb under the user's finger.
     */
    private var updateSeekBar = true
    /**
     * Receives the getNow()-based time that matches the current restart position.
     */
    private var restartProgressTimeListener: ((Long) -> Unit)? = null
    private var isFastForwardDisabled = false

    // Pauses progress updates while the user drags the seek bar and seeks once it is released.
    private var seekBarChangeListener: PreviewBar.OnScrubListener? = object : PreviewBar.OnScrubListener {
        override fun onScrubStop(previewBar: PreviewBar) {
            updateSeekBar = true
            getTracker().trackLaunchScreen()
            // seekBar.progress is in thousandths, so it is converted to a position first and then
            // made relative. With duration 600000 and the thumb at 250 the target is 150000; from
            // progress 100000 the step is 50000.
            val seekStep = permilleToDuration(seekBar.progress, duration) - progress
            seekBy(seekStep)
        }

        override fun onScrubMove(previewBar: PreviewBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                val position = permilleToDuration(progress, duration)
                updateEndTime(duration - position)
            }
        }

        override fun onScrubStart(previewBar: PreviewBar) {
            updateSeekBar = false
        }
    }

    // Provided by the application component in init.
    lateinit var scope: CoroutineScope

    init {
        // Fills scope, which startCasting needs to launch the timer.
        ExApplication.getAppComponent().inject(this)
        seekBarChangeListener?.let { seekBar.addOnScrubListener(it) }
    }

    private fun updateFromPastAsset() {
        val asset = (currentCastingAsset?.asset as? PastAsset)
        if (asset != null) {
            // For live TV the player's values are ignored: duration is the programme's length and
            // progress is the time elapsed since its start, both measured against getNow().
            duration = asset.endTime - asset.startTime
            progress = getNow() - asset.startTime
        }
    }

    private fun updateFromRestartStream(positionMs: Long, tsDurationMs: Long) {
        val epgEntry = currentCastingAsset?.asset as? PastAsset
        // Duration grows with time, from programme start to now, and is 0 without a PastAsset. The
        // listener gets now minus the gap behind the stream's end: with tsDurationMs 600000 and
        // positionMs 450000 it gets now − 150000.
        duration = if (epgEntry == null) 0L else getNow() - epgEntry.startTime
        progress = positionMs
        restartProgressTimeListener?.invoke(getNow() - (tsDurationMs - positionMs))
    }

    private fun refreshViews() {
        updateSeekBarProgress()
        updateEndTime(duration - progress)
    }

    private fun checkThirtySeconds(progress: Long) {
        when {
            progress >= 30 && !is30SecPassed -> {
                is30SecPassed = true
                reportThirtySecondView()
            }
        }
    }

    private fun getTracker() = AnalyticsHolder.analytics

    private fun reportThirtySecondView() {
        val asset = currentCastingAsset?.asset ?: return
        getTracker().trackAssetSelect(asset.title, asset.getChannelTitleOf(), (asset as? EpisodeAsset)?.seriesTitle)
    }

    private fun calculateSeekBarProgress(progress: Long, duration: Long): Int {
        // Multiplying before dividing keeps precision: 150000 of 600000 gives 250. A duration of
        // zero or less yields 0 instead of dividing by zero.
        return (if (duration <= 0) 0 else (progress * PROGRESS_BAR_MAX / duration)).toInt()
    }

    fun permilleToDuration(seekBarProgressPermille: Int, duration: Long): Long {
        // Inverse of calculateSeekBarProgress: 250 of 600000 gives 150000.
        return duration * seekBarProgressPermille / PROGRESS_BAR_MAX
    }

    private fun cancelTimer() {
        timerSubscription?.cancel()
        timerSubscription = null
    }

    private fun updateEndTime(displayTime: Long) {
        // The value is formatted as a UTC time of day, so a span in milliseconds prints as
        // HH:mm:ss.
        var time = LocalDateTime(displayTime, DateTimeZone.UTC).toString("HH:mm:ss")

        val hour = time.substring(0, 2)
        // A zero hour is dropped: 00:05:30 becomes 05:30.
        if (hour.contains("00")) {
            time = time.replaceFirst("00:".toRegex(), "")
        }
        // Values of one second or less, including negative ones, show 00:00 with no minus sign.
        val text = if (displayTime > TimeUnit.SECONDS.toMillis(1)) "-" + time else "00:00"
        endTimeView.text = text
    }

    private fun configureSeekBar(type: StreamType?) {
        // Live TV cannot be scrubbed. The maximum matches the thousandths scale used by the
        // conversions.
        seekBar.setEnabled(type != StreamType.LIVE_TV)
        seekBar.setMax(PROGRESS_BAR_MAX)
        seekBar.setPreviewEnabled(false)
    }

    private fun applyProgress(progress: Long, duration: Long) {
        if (updateSeekBar) {
            // With no asset, neither state nor views change.
            currentCastingAsset ?: return
            val type = currentCastingAsset?.streamType
            when (type) {
                StreamType.LIVE_TV -> updateFromPastAsset()
                StreamType.RESTART -> updateFromRestartStream(progress, duration)
                else -> setPlainProgress(progress, duration)
            }

            refreshViews()
            // Passes the derived fields rather than the raw parameters, which shadow them here.
            callback.onProgressUpdated(this@PlayerSeekBarController.progress, this@PlayerSeekBarController.duration)
        }
    }

    private fun updateSeekBarProgress() {
        // Errors from setProgress are printed and swallowed, so the timer keeps running.
        try {
            seekBar.setProgress(calculateSeekBarProgress(
                    progress = progress,
                    duration = duration))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun setPlainProgress(progress: Long, duration: Long) {
        this.progress = progress
        this.duration = duration
    }

    /**
     * The scrub listener and the seek bar setup stay in place; only release detaches the listener.
     */
    fun reset() {
        currentCastingAsset = null
        cancelTimer()
        is30SecPassed = false

        duration = 0L
        progress = 0L

        restartProgressTimeListener = null
        isFastForwardDisabled = false
    }

    fun startCasting(castAsset: CastAsset) {
        is30SecPassed = false
        currentCastingAsset = castAsset

        configureSeekBar(castAsset.streamType)

        // Guarantees a single timer when startCasting is called again.
        if (timerSubscription != null) cancelTimer()
        timerSubscription = scope.launch {
            periodicLongFlow(1, TimeUnit.SECONDS).collect {
                checkThirtySeconds(it)
                refresh()
            }
        }
    }

    fun seekBy(skipTime: Long) {
        val seekPosition = progress + skipTime

        // Only positive steps are refused while fast forward is disabled; backward seeks still go
        // through.
        if (isFastForwardDisabled && seekPosition > progress) {
            callback.reportSeekBlocked("sg.ui.player.seek", "sg.ui.player.seek.channel")
            return
        }

        // The target is capped at the current duration.
        callback.seekTo(seekPosition.coerceAtMost(duration))
    }

    fun release() {
        reset()
        seekBarChangeListener?.let { seekBar.removeOnScrubListener(it) }
        // Nulling it makes a second release skip the removal.
        seekBarChangeListener = null
    }

    fun setFastForwardDisabled(isDisabled: Boolean) {
        isFastForwardDisabled = isDisabled
    }

    fun setRestartProgressTimeListener(listener: ((Long) -> Unit)?) {
        restartProgressTimeListener = listener
    }

    fun refresh() {
        applyProgress(
            progress = callback.progress,
            duration = callback.duration
        )
    }

    companion object {
        // Seek bar maximum; its progress is kept in thousandths of the duration.
        private const val PROGRESS_BAR_MAX = 1000
    }
}
