/*
 * Extends ExoPlayer's adaptive video track selection so that each change of the chosen track is
 * reported to a PlaybackQosTracker. The player builds these selections through the nested factory,
 * which passes the tracker in. On each update, the stock selection logic runs and the selected
 * index is compared before and after.
 */
package app.player

import app.di.smartlib.PlaybackQosTracker
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.chunk.MediaChunk
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.AdaptationCheckpoint
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.util.Clock
import com.google.common.collect.ImmutableList

/**
 * Passes fixed tuning to the base class: at least 10 s buffered before moving up, a move down
 * still allowed with up to 25 s buffered, 25 s kept after a discard, discard limits of 1279 by
 * 719, 0.7 of measured bandwidth, and 0.75 of the live-edge buffer before moving up.
 */
class StatisticsTrackSelection(
    private val statisticController: PlaybackQosTracker,
    group: TrackGroup,
    tracks: IntArray,
    type: Int,
    bandwidthMeter: BandwidthMeter,
    adaptationCheckpoints: List<AdaptationCheckpoint>
) : AdaptiveTrackSelection(
    group, tracks, type, bandwidthMeter, 10000, 25000, 25000,
    1279, 719,
    0.7f, 0.75f,
    adaptationCheckpoints, Clock.DEFAULT
) {

    private fun notifyIfSelectedChanged(oldSelectedIndex: Int) {
        if (oldSelectedIndex != selectedIndex)
            statisticController.onVideoTrackChanged(this)
    }

    class StatisticsTrackSelectionFactory(private val statisticController: PlaybackQosTracker) :
        AdaptiveTrackSelection.Factory() {
        override fun createAdaptiveTrackSelection(
            group: TrackGroup,
            tracks: IntArray,
            type: Int,
            bandwidthMeter: BandwidthMeter,
            adaptationCheckpoints: ImmutableList<AdaptationCheckpoint>
        ): AdaptiveTrackSelection {
            return StatisticsTrackSelection(
                statisticController,
                group,
                tracks,
                type,
                bandwidthMeter,
                adaptationCheckpoints
            )
        }
    }

    override fun updateSelectedTrack(
        playbackPositionUs: Long,
        bufferedDurationUs: Long,
        availableDurationUs: Long,
        queue: MutableList<out MediaChunk>,
        mediaChunkIterators: Array<out MediaChunkIterator>
    ) {
        // The index is read before super so that a switch made during this call can be detected;
        // the tracker is not called when the index is unchanged.
        val oldSelectedIndex = selectedIndex
        super.updateSelectedTrack(
            playbackPositionUs,
            bufferedDurationUs,
            availableDurationUs,
            queue,
            mediaChunkIterators
        )

        notifyIfSelectedChanged(oldSelectedIndex)
    }
}
