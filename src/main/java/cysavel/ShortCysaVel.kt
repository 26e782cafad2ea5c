/*
 * Keeps a list of cast assets, each a channel with its program, current by sleeping until the
 * earliest program ends and then swapping in each channel's next program. Watching runs only while
 * casting is active, the process is resumed and the app is not in the background; the combined
 * flows and app-state events start and cancel the watch job. A refresh looks up the next program
 * in the source channels, fetches schedules through the EPG controller for channels with no usable
 * range, merges the results by channel id and pushes a snapshot to onWatchedPairsUpdated on the
 * main thread. A channel played in restart mode is left out of these refreshes while it stays
 * restarted.
 */
package cysavel

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow

import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.currentRange
import app.norvator.tv.norvator.model.tvapi.getNowInTvApi
import app.norvator.tv.norvator.model.tvapi.getTimeRangeForLiveTvMillis

import app.base.ui.BooleanFlowDelegate as AppStateEvent
import app.cast2.CastState
import app.di3.EpgController
import app.asset.BooleanFlowDelegate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import java.util.concurrent.TimeUnit

class ShortCysaVel(
    private val epgController: EpgController,
    private val scope: CoroutineScope,
    private val isProcessResumed: BooleanFlowDelegate,
    private val appStateEvent: AppStateEvent,
    private val castState: LiveData<CastState>,
) {

    companion object {
        /**
         * Constant string used as the lock that guards snapshots and replacement of watchedAssets.
         */
        private const val WATCHER = "watcher"
    }

    private val watchedAssets: ArrayList<CastAsset> = ArrayList()
    private val source: ArrayList<BouquetChannelModel> = arrayListOf()
    /**
     * Drops any asset on the restarted channel; with no restarted asset, only assets whose channel
     * is null are dropped, since both ids are then null.
     */
    private val filterOutPlayedChannel: (ca: CastAsset) -> Boolean
    var onWatchedPairsUpdated: (ArrayList<CastAsset>) -> Unit = {}
    private var restartedAsset: CastAsset? = null
    /**
     * Set once a restarted-program update is launched, so repeated calls do not launch it again;
     * cleared when the played channel changes.
     */
    private var updateScheduled = false
    private var nextTimeRangeJob: Job? = null
    private var watchJob: Job? = null

    private var isInTheBackground = false

    init {
        observeCastAndResume()
        observeAppState()
        filterOutPlayedChannel = { ca ->
            val currentChannelId = ca.channel?.id
            val restartedChannelId = restartedAsset?.channel?.id
            currentChannelId != restartedChannelId
        }
    }

    private fun observeAppState() {
        scope.launch {
            appStateEvent.collect {
                scheduleBackgroundUpdate(it)
            }
        }
    }

    private fun observeCastAndResume() {
        combine(castState.asFlow(), isProcessResumed, { state, resumed ->
            state == CastState.STATE_CASTING && resumed
        }).onEach {
            // Resumes only when both casting and resumed are true; any other combination cancels
            // the jobs.
            if (it) resumeWatchingIfIdle()
            else pauseWatching()
        }.launchIn(scope)
    }

    private fun resumeWatchingIfIdle() {
        // An empty source means setWatchedChannels has not supplied channels yet, so there is
        // nothing to watch.
        if (!isWatchJobActive() && source.isNotEmpty()) {
            Log.d("ShortCysaVel", "Resume watching")
            startWatchJob()
        }
    }

    /**
     * Sleeps until the programs in list end, replaces them with their next programs and starts
     * another watch cycle, which keeps the loop running.
     */
    private suspend fun refreshWatchedAssets(list: List<CastAsset>, delayMs: Long, offset: Long = 0) {
        delay(delayMs)
        val channels = selectChannelsToWatch(list, offset)
        if (channels.isNotEmpty()) updateWatchedAssets(channels)
        startWatchJob()
    }

    private fun startWatchJob() {
        // In the background no job starts; the next resumeWatchingIfIdle call starts one.
        if (isInTheBackground) return
        // Cancelling first keeps a single watch loop, even when a running job calls this to chain
        // the next cycle.
        watchJob?.cancel()
        watchJob = scope.launch(Dispatchers.IO) {
            try {
                startWatching()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The snapshot is taken under the lock so callers never receive the live list.
     */
    private suspend fun updateCastView() {
        val snapshot = synchronized(WATCHER) { copyWatchedAssets() }
        withContext(Dispatchers.Main) {
            Log.d("ShortCysaVel", "Update CastView")
            onWatchedPairsUpdated(snapshot)
        }
    }

    private suspend fun startWatching() {
        Log.d("ShortCysaVel", "Start Watching")
        val ts = getNowInTvApi()
        val copiedChannels = copyWatchedAssets().filter(filterOutPlayedChannel)
        // Groups by end time in ascending order; an asset that is not a PastAsset throws here, and
        // startWatchJob catches it.
        val groupedPrograms = copiedChannels.groupBy { (it.asset as PastAsset).endTime }.toSortedMap()

        if (groupedPrograms.isEmpty()) return

        var differenceMillis = 0L
        // With now = 1000 and end times 900, 1500 and 2000, the 900 group is already due and is
        // refreshed at once with no delay.
        val relevant = collectDuePrograms(groupedPrograms, ts)
        val watchList = if (relevant.isNotEmpty()) relevant else {
            val firstTimestamp = groupedPrograms.firstKey()
            // With end times 1500 and 2000 and nothing due, the job sleeps 500 ms and refreshes
            // the 1500 group.
            differenceMillis = firstTimestamp - ts
            groupedPrograms[firstTimestamp] ?: return
        }
        logEarliestEnding(watchList.mapNotNull { it.channel }, differenceMillis)
        refreshWatchedAssets(watchList, differenceMillis)
    }

    private fun scheduleBackgroundUpdate(value: Boolean) {
        scope.launch {
            // Going to the background, or not casting, pauses at once; returning while casting
            // waits 3 seconds before clearing the flag and resuming.
            if (value || castState.value != CastState.STATE_CASTING) {
                isInTheBackground = value
                pauseWatching()
            } else {
                delay(3000)
                isInTheBackground = value
                resumeWatchingIfIdle()
            }
        }
    }

    private fun collectDuePrograms(groupedPrograms: Map<Long, List<CastAsset>>, ts: Long): List<CastAsset> {
        // Every group whose end time has already passed counts as due, so several overdue groups
        // refresh together.
        val dueTimestamps = groupedPrograms.keys.filter { it <= ts }
        return dueTimestamps.fold(ArrayList<CastAsset>()) { acc, key ->
            acc.apply {
                addAll(groupedPrograms[key] ?: emptyList())
            }
        }
    }

    private fun selectChannelsToWatch(programs: List<CastAsset>, diff: Long): List<CastAsset> {
        // When the only program to refresh is the restarted one itself, the restart exclusion is
        // lifted so that it still gets its next program.
        val isSingleton = programs.size == 1 && isSameAsRestarted(programs)
        val singlePrograms = programs
            .filter { isDifferentFromRestarted(isSingleton, it.channel?.id) }
        val preparedProgramsToWatch: List<CastAsset> = singlePrograms.fold(ArrayList<CastAsset>()) { acc, ca ->
            val channel = source.firstOrNull { it.channelAsset.id == ca.channel?.id }
            // Source channels are matched by id; a channel that is missing or has no current or
            // upcoming program adds nothing.
            val program = channel?.getCurrentOrUpcomingProgram(diff)
            acc.apply {
                program?.let { add(CastAsset(it, ca.channel, ca.streamType, null)) }
            }
        }

        val emptyByTimeRange = source.filter {
            if (isDifferentFromRestarted(isSingleton, it.channelAsset.id)) {
                val range = it.programs.currentRange()
                // The && chain groups first: a channel is included when its range is non-empty but
                // yields no program, or when it has no range at all.
                range != null && range.isNotEmpty() && it.getCurrentOrUpcomingProgram(diff) == null || it.programs.currentRange() == null
            } else false
        }

        // Blocks the calling thread until schedules for those channels are fetched.
        return runBlocking {
            if (emptyByTimeRange.isEmpty() && preparedProgramsToWatch.isNotEmpty()) preparedProgramsToWatch
            else findCurrentlyPlaying(emptyByTimeRange) + preparedProgramsToWatch
        }
    }

    private fun isDifferentFromRestarted(isSingleton: Boolean, id: String?): Boolean {
        if (isSingleton) return true
        val restartedChannelId = restartedAsset?.channel?.id
        return id != restartedChannelId
    }

    /**
     * Only channels that already have a watched entry produce a result, and each reuses that
     * entry's channel and stream type.
     */
    private suspend fun findCurrentlyPlaying(channels: List<BouquetChannelModel>, pairs: List<CastAsset> = copyWatchedAssets(), diff: Long = 0): List<CastAsset> {
        return epgController.fetchSchedules(channels).fold(ArrayList<CastAsset>()) { acc, channel ->
            val castAsset = pairs.firstOrNull { it.channel?.id == channel.channelAsset.id } ?: return@fold acc.apply {}
            val program = channel.getCurrentlyPlayingProgram(diff)
            val pair = program?.run { CastAsset(this, castAsset.channel, castAsset.streamType, null) }
            acc.apply { pair?.let { add(it) } }
        }
    }

    private fun copyWatchedAssets() = ArrayList(watchedAssets)

    /**
     * Schedules one job that, at the end of the current live-TV time range, fetches currently
     * playing programs for channels whose range was null or empty.
     */
    private fun scheduleNextTimeRange() {
        val emptyByTimeRange = source.filter {
            val range = it.programs.currentRange()
            range == null || range.isEmpty()
        }
        // With no such channels, any pending job is cancelled; an active job is otherwise kept and
        // no second one starts.
        if (emptyByTimeRange.isEmpty()) nextTimeRangeJob?.cancel()
        if (nextTimeRangeJob?.isActive == true) return
        val timeRange = getTimeRangeForLiveTvMillis()
        // The delay runs from the TV API's current time to the last value of the range.
        val diff = timeRange.last - getNowInTvApi()
        nextTimeRangeJob = scope.launch(Dispatchers.IO) {
            delay(diff)
            val channels = findCurrentlyPlaying(emptyByTimeRange)
            updateWatchedAssets(channels)
        }
    }

    /**
     * Counts as the same only when both the program id and the channel id match the restarted
     * asset.
     */
    private fun isSameAsRestarted(list: List<CastAsset>): Boolean {
        if (list.isEmpty()) return false
        val restartedAssetId = restartedAsset?.asset?.id
        val singleProgramId = list.first().asset.id
        return if (singleProgramId == restartedAssetId) {
            val restartedChannelId = restartedAsset?.channel?.id
            val singleProgramChannelId = list.first().channel?.id
            singleProgramChannelId == restartedChannelId
        } else false
    }

    private fun isWatchJobActive() = watchJob?.isActive == true

    private fun logEarliestEnding(channels: List<ShortChannel>, diff: Long) {
        val text = channels.mapNotNull { it.title }.joinToString()
        Log.d("ShortCysaVel", "Earliest ending program: $text in ${TimeUnit.MILLISECONDS.toSeconds(diff)} seconds.")
    }

    /**
     * Runs only while a restarted asset exists and diff is zero or below, and at most once until
     * onPlayedChannelChanged clears updateScheduled.
     */
    fun scheduleRestartedUpdate(diff: Long) {
        val restarted = restartedAsset ?: return
        if (diff <= 0 && !updateScheduled) {
            updateScheduled = true
            Log.d("ShortCysaVel", "scheduling update for currently playing ${restarted.asset.title}")
            scope.launch(Dispatchers.IO) { refreshWatchedAssets(listOf(restarted), 0) }
        }
    }

    fun pauseWatching() {
        // Cancels nothing when no channels or assets have been set.
        if (watchedAssets.isNotEmpty() || source.isNotEmpty()) {
            Log.d("ShortCysaVel", "Pause watching")
            nextTimeRangeJob?.cancel()
            watchJob?.cancel()
        }
    }

    fun onPlayedChannelChanged(asset: CastAsset) {
        resumeWatchingIfIdle()
        updateScheduled = false
        val channel = asset.channel ?: return
        val epg = asset.asset
        // Read before restartedAsset is reassigned, so it is true only when moving from a
        // restarted program to live TV.
        val wasRestarted = restartedAsset != null && asset.streamType == StreamType.LIVE_TV
        if (epg is ShortEpg) {
            val current = CastAsset(epg, channel, asset.streamType, asset.playlistParam)
            // Only a RESTART stream keeps the asset as restarted; any other stream type clears it.
            restartedAsset = if (asset.streamType == StreamType.RESTART) current else null
            Log.d("ShortCysaVel", "Played Channel set to ${channel.title}, EPG set to ${epg.title}")

            // Leaving restart mode refreshes that channel at once, since the watch loop skipped it
            // while it was restarted.
            if (wasRestarted) {
                scope.launch(Dispatchers.IO) { refreshWatchedAssets(listOf(current), 0) }
            }
        }
    }

    /**
     * Replaces both lists without starting a job; entries with no channel are dropped, and a
     * program that is not a ShortEpg throws a ClassCastException.
     */
    fun setWatchedChannels(source: List<BouquetChannelModel>, channelsWithPrograms: ArrayList<CastAsset>) {
        watchedAssets.clear()
        watchedAssets.addAll(channelsWithPrograms.mapNotNull { ca ->
            ca.channel?.let { CastAsset(ca.asset as ShortEpg, it, ca.streamType, null) }
        })
        this.source.clear()
        this.source.addAll(source)
    }

    /**
     * Exceptions are printed and swallowed, so the view is not updated for a failed replacement.
     */
    private suspend fun updateWatchedAssets(channelsWithPrograms: List<CastAsset>) {
        try {
            replaceWatchedAssets(channelsWithPrograms)
            updateCastView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun replaceWatchedAssets(new: List<CastAsset>) {
        synchronized(WATCHER) {
            val old = copyWatchedAssets()
            val newAssets = ArrayList(new)
            // Keeps the existing order and size: an old entry takes the first new asset with the
            // same channel id, new assets on unknown channels are ignored, and old entries with no
            // match stay as they are.
            val result = old.map { o ->
                val match = newAssets.firstOrNull { it.channel?.id == o.channel?.id }
                if (match != null) CastAsset(match.asset, match.channel, match.streamType, null) else o
            }

            watchedAssets.clear()
            watchedAssets.addAll(result)

            // Runs under the lock, after the list has been replaced.
            scheduleNextTimeRange()
        }
    }
}
