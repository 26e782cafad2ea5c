/*
 * Estimates download bitrate from ExoPlayer transfer callbacks and hands out one shared estimator
 * through obtainMeter. onTransferStart starts a timing window when the first of any overlapping
 * transfers opens, onBytesTransferred adds bytes from every open transfer into that window, and
 * onTransferEnd closes it as one sample, stores it in a weighted sliding window and publishes the
 * median as the estimate. All sample state is changed inside synchronized methods, so callbacks
 * from several loader threads do not interleave.
 */
package download.togo.bridge

import android.os.Handler
import android.os.SystemClock
import android.util.Log
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.SlidingPercentile
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.util.Assertions
import kotlin.math.sqrt

class DownloadBandwidthMeter(
    handler: Handler?,
    listener: BandwidthMeter.EventListener?,
    slidingWindowMaxWeight: Int = 2000
) : BandwidthMeter, TransferListener {



    private val eventDispatcher: BandwidthMeter.EventListener.EventDispatcher =
        BandwidthMeter.EventListener.EventDispatcher()

    /**
     * Holds bits-per-second samples weighted by the square root of their byte count, so large
     * transfers count more but not in proportion; its max weight bounds how much history the
     * median covers.
     */
    private val slidingPercentile: SlidingPercentile

    /**
     * Number of transfers currently open; the sample window stays open while it is above zero.
     */
    private var streamCount: Int = 0
    private var sampleStartTimeMs: Long = 0
    private var sampleBytesTransferred: Long = 0

    private var totalElapsedTimeMs: Long = 0
    private var totalBytesTransferred: Long = 0
    private var bitrateEstimate: Long = 0

    init {
        if (handler != null && listener != null) {
            eventDispatcher.addListener(handler, listener)
        }
        slidingPercentile = SlidingPercentile(slidingWindowMaxWeight)
        // Stays NO_ESTIMATE until enough data has been measured, as gated in onTransferEnd.
        bitrateEstimate = NO_ESTIMATE
    }

    companion object {
        private val lock = Any()
        private var currentMeter: DownloadBandwidthMeter? = null
        private var usedTs: Long = 0

        private const val TAG = "NorvatorBandwidthMeter"

        private const val BANDWIDTH_REMEMBER_DURATION_MS: Long = 60000
        private const val ELAPSED_MILLIS_FOR_ESTIMATE = 2000
        private const val BYTES_TRANSFERRED_FOR_ESTIMATE = 262144
        private const val NO_ESTIMATE = -1L

        // Shares one meter; a new one is created once the current one is older than the remember duration.
        fun obtainMeter(now: Long) : DownloadBandwidthMeter {
            synchronized(lock) {
                if (currentMeter == null || now - usedTs > BANDWIDTH_REMEMBER_DURATION_MS) {
                    if (currentMeter == null) {
                        Log.i(TAG, "Initializing bandwidth statistics")
                    } else {
                        Log.i(TAG, "Reinitializing bandwidth statistics")
                    }
                    // Built without a handler or listener, so callers attach listeners through
                    // addEventListener.
                    currentMeter = DownloadBandwidthMeter(null, null)
                    usedTs = now
                } else {
                    Log.d(TAG, "Reusing bandwidth statistics")
                }
                return currentMeter!!
            }
        }
    }

    override fun addEventListener(eventHandler: Handler, eventListener: BandwidthMeter.EventListener) {
        eventDispatcher.addListener(eventHandler, eventListener)
    }

    @Synchronized
    override fun getBitrateEstimate(): Long {
        return bitrateEstimate
    }

    override fun getTransferListener(): TransferListener = this

    @Synchronized
    override fun onTransferStart(
        source: DataSource,
        dataSpec: DataSpec,
        isNetwork: Boolean
    ) {
        // Only the first of overlapping transfers starts the clock; later ones add their bytes to
        // the same window.
        if (streamCount == 0) {
            sampleStartTimeMs = SystemClock.elapsedRealtime()
        }
        streamCount++
    }

    @Synchronized
    override fun onBytesTransferred(
        source: DataSource,
        dataSpec: DataSpec,
        isNetwork: Boolean,
        bytesTransferred: Int
    ) {
        sampleBytesTransferred += bytesTransferred.toLong()
    }

    @Synchronized
    override fun onTransferEnd(
        source: DataSource,
        dataSpec: DataSpec,
        isNetwork: Boolean
    ) {
        // A transfer end without a matching start throws IllegalStateException here.
        Assertions.checkState(streamCount > 0)
        val nowMs = SystemClock.elapsedRealtime()
        val sampleElapsedTimeMs = (nowMs - sampleStartTimeMs).toInt()
        totalElapsedTimeMs += sampleElapsedTimeMs.toLong()
        totalBytesTransferred += sampleBytesTransferred.toLong()
        // A zero-length sample adds nothing to the window but is still dispatched below.
        if (sampleElapsedTimeMs > 0) {
            // Example: 500000 bytes over 1000 ms gives 500000 * 8000 / 1000 = 4000000 bits per
            // second, added with weight sqrt(500000) = 707.
            val bitsPerSecond = (sampleBytesTransferred * 8000).toFloat() / sampleElapsedTimeMs
            slidingPercentile.addSample(sqrt(sampleBytesTransferred.toDouble()).toInt(), bitsPerSecond)
            // The median is published only after 2000 ms or 262144 bytes in total, so a few short
            // early transfers do not set the estimate.
            if (totalElapsedTimeMs >= ELAPSED_MILLIS_FOR_ESTIMATE || totalBytesTransferred >= BYTES_TRANSFERRED_FOR_ESTIMATE) {
                val bitrateEstimateFloat = slidingPercentile.getPercentile(0.5f)
                bitrateEstimate = if (java.lang.Float.isNaN(bitrateEstimateFloat)) NO_ESTIMATE else bitrateEstimateFloat.toLong()
            }
        }
        dispatchBandwidthSample(sampleElapsedTimeMs, sampleBytesTransferred, bitrateEstimate)
        streamCount--
        if (streamCount > 0) {
            sampleStartTimeMs = nowMs
        }
        sampleBytesTransferred = 0
    }

    private fun dispatchBandwidthSample(elapsedMs: Int, bytes: Long, bitrate: Long) {
        eventDispatcher.bandwidthSample(elapsedMs, bytes, bitrate)
    }

    override fun onTransferInitializing(
        source: DataSource,
        dataSpec: DataSpec,
        isNetwork: Boolean
    ) {
    }

    override fun removeEventListener(eventListener: BandwidthMeter.EventListener) {
        eventDispatcher.removeListener(eventListener)
    }

}
