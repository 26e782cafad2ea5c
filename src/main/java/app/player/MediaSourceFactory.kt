/*
 * Builds ExoPlayer media sources for online streams and for downloaded DASH content.
 * createMediaSource turns the code from getVideoType into a DASH, HLS or progressive source and
 * attaches Widevine DRM to DASH only. It then merges in side-loaded API subtitles.
 * createOfflineMediaSource reads DASH through a cache data source and merges subtitle tracks held
 * as bytes. Online requests go through DefaultHttpDataSource factories that share one user agent
 * and report to the bandwidth meter, so media, manifest, license and subtitle traffic all reach
 * it.
 */
package app.player

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import app.download2.SubtitlesFromBytearrayDataSourceFactory
import app.norvator.tv.norvator.model.player.SubtitleType
import app.norvator.tv.norvator.model.player.TvApiSubtitles
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.MimeTypes
import download.togo.bridge.DownloadBandwidthMeter
import nl.wellaria.hdaustria.R
import tv.norvator.download_to_go.exoplayer.model.DownloadTrack
import java.util.UUID

object MediaSourceFactory {

    /**
     * Passed to getMediaItem so DASH and HLS items carry an explicit type rather than relying on
     * the URL.
     */
    private const val MIME_TYPE_HLS = "application/x-mpegURL"
    private const val MIME_TYPE_DASH = "application/dash+xml"
    /**
     * Codes returned by getVideoType and matched in createMediaSource. Any value other than the
     * HLS and DASH codes falls to the progressive branch.
     */
    private const val VIDEO_TYPE_HLS = 1
    private const val VIDEO_TYPE_UNSPECIFIED = 2
    private const val VIDEO_TYPE_DASH = 16

    /**
     * A single instance reused for every call whose DRM setup fails.
     */
    private val dummySessionManager: DrmSessionManager = DrmSessionManager.getDummyDrmSessionManager()

    private fun createDataSourceFactory(
        context: Context,
        needsTransferListener: Boolean,
        bandwidthMeter: DownloadBandwidthMeter,
        userAgent: String
    ): DataSource.Factory {
        // DefaultDataSource wraps the HTTP factory so that non-HTTP URIs such as file or asset are
        // also readable. The inner HTTP factory already reports to the meter, whatever the flag
        // says.
        return DefaultDataSource.Factory(
            context,
            createHttpDataSourceFactory(
                bandwidthMeter,
                userAgent
            )
        ).also {
            if (needsTransferListener) it.setTransferListener(bandwidthMeter)
        }
    }

    private fun createDrmSessionManager(
        uuid: UUID,
        licenseUrl: String,
        bandwidthMeter: DownloadBandwidthMeter,
        userAgent: String,
        isL3Security: Boolean
    ): DrmSessionManager {
        // License requests to licenseUrl use their own HTTP factory with the same user agent and
        // meter.
        val httpMediaDrmCallback = HttpMediaDrmCallback(
            licenseUrl, createHttpDataSourceFactory(
                bandwidthMeter,
                userAgent
            )
        )
        // newInstance throws UnsupportedDrmException when the device lacks the scheme;
        // getDrmSessionManager catches it.
        val mediaDrm = FrameworkMediaDrm.newInstance(uuid)
        // "securityLevel" is the platform MediaDrm property. It is set on the fresh instance
        // before any session is opened, which forces L3.
        if (isL3Security) mediaDrm.setPropertyString("securityLevel", "L3")
        // AppManagedProvider hands over this pre-configured instance instead of letting the
        // manager create its own, so the L3 setting survives. Multi-session pairs with
        // setDrmMultiSession(true) in getMediaItem.
        return DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(uuid, ExoMediaDrm.AppManagedProvider(mediaDrm))
            .setMultiSession(true)
            .build(httpMediaDrmCallback)
    }

    /**
     * Returns the same manager for every media item; mediaItem is not used.
     */
    private fun passthroughDrmSession(drmSessionManager: DrmSessionManager, mediaItem: MediaItem): DrmSessionManager {
        return drmSessionManager
    }

    private fun createHttpDataSourceFactory(bandwidthMeter: DownloadBandwidthMeter, userAgent: String): HttpDataSource.Factory {
        return DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
            .setTransferListener(bandwidthMeter)
    }

    private fun createDownloadSubtitleSource(track: DownloadTrack): SingleSampleMediaSource {
        val subtitleConfiguration =
            MediaItem.SubtitleConfiguration.Builder(Uri.parse("")).setMimeType(MimeTypes.APPLICATION_SUBRIP)
                .setLanguage(track.language).build()
        // The subtitle bytes come from track.subtitle, typed as SubRip and tagged with
        // track.language. C.TIME_UNSET leaves the duration unknown.
        return SingleSampleMediaSource.Factory(SubtitlesFromBytearrayDataSourceFactory(track.subtitle))
            .createMediaSource(subtitleConfiguration, C.TIME_UNSET)
    }

    private fun createApiSubtitleSource(
        subtitle: TvApiSubtitles,
        dataSourceFactory: DataSource.Factory
    ): SingleSampleMediaSource {
        val subtitleConfiguration = MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitle.url))
            .setMimeType(subtitle.getSubtitleMimeType())
            .setLanguage(subtitle.language)
            .build()

        // The subtitle URL is fetched through the same data source factory as the stream, so it
        // shares the user agent and the meter.
        return SingleSampleMediaSource.Factory(dataSourceFactory)
            .createMediaSource(subtitleConfiguration, C.TIME_UNSET)
    }

    // Falls back to the dummy session manager when the DRM scheme is not supported on this device.
    private fun getDrmSessionManager(
        licenseUrl: String,
        drmScheme: UUID,
        downloadBandwidthMeter: DownloadBandwidthMeter,
        userAgent: String,
        requiresL3Security: Boolean
    ) = try {
        createDrmSessionManager(
            uuid = drmScheme,
            licenseUrl = licenseUrl,
            bandwidthMeter = downloadBandwidthMeter,
            userAgent = userAgent,
            isL3Security = requiresL3Security
        )
    } catch (e: UnsupportedDrmException) {
        dummySessionManager
    }

    private fun getMediaItem(streamUrl: String, mimeType: String? = null): MediaItem {
        // Every item requests DRM multi-session. A null mimeType leaves the type unset, which is
        // what the progressive branch passes.
        val mediaItem = MediaItem.Builder().setUri(Uri.parse(streamUrl)).setDrmMultiSession(true)
        if (mimeType != null) mediaItem.setMimeType(mimeType)
        return mediaItem.build()
    }

    fun createMediaSource(
        context: Context,
        streamUrl: String,
        videoType: Int,
        licenseUrl: String,
        bandwidthMeter: DownloadBandwidthMeter,
        apiSubtitles: List<TvApiSubtitles>? = null,
        requiresL3Security: Boolean = false
    ): MediaSource {
        // Computed once per call and shared by every factory built below.
        val userAgent = getUserAgent(context)
        // This factory registers the meter on the outer source and serves chunks, HLS, progressive
        // media and API subtitles.
        val dataSourceFactory = createDataSourceFactory(context, true, bandwidthMeter, userAgent)

        val mediaSource = when (videoType) {
            VIDEO_TYPE_DASH -> {
                // Only DASH gets a DRM manager, and it is always Widevine. The HLS and progressive
                // branches keep their factories' default DRM handling.
                val drmSessionManager = getDrmSessionManager(
                    licenseUrl,
                    C.WIDEVINE_UUID,
                    bandwidthMeter,
                    userAgent,
                    requiresL3Security
                )

                // The manifest loads through a second factory built without the outer transfer
                // listener, while the chunks use dataSourceFactory.
                DashMediaSource.Factory(
                    DefaultDashChunkSource.Factory(dataSourceFactory),
                    createDataSourceFactory(context, false, bandwidthMeter, userAgent)
                ).setDrmSessionManagerProvider { mediaItem -> passthroughDrmSession(drmSessionManager, mediaItem) }
                    .createMediaSource(getMediaItem(streamUrl, MIME_TYPE_DASH))
            }

            VIDEO_TYPE_HLS -> HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(getMediaItem(streamUrl, MIME_TYPE_HLS))

            else -> ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(getMediaItem(streamUrl))
        }

        // Subtitles are merged after the branch, so they apply to DASH, HLS and progressive
        // sources alike.
        return mergeApiSubtitles(
            mediaSource = mediaSource,
            subtitles = apiSubtitles,
            dataSourceFactory = dataSourceFactory
        )
    }

    fun createOfflineMediaSource(
        mediaItem: MediaItem,
        readOnlyDataSourceFactory: CacheDataSource.Factory,
        tracks: List<DownloadTrack>?
    ): MediaSource {
        // Always builds DASH whatever the item says. Chunks and manifest both read through the
        // given cache factory, and no DRM manager is set.
        val dashMediaSource =
            DashMediaSource.Factory(
                DefaultDashChunkSource.Factory(readOnlyDataSourceFactory),
                readOnlyDataSourceFactory
            ).createMediaSource(mediaItem)
        return mergeDownloadSubtitles(dashMediaSource, tracks)
    }

    private fun mergeDownloadSubtitles(mediaSource: MediaSource, tracks: List<DownloadTrack>?): MediaSource {
        // A null or empty list returns the source unwrapped. For example, two tracks give a
        // MergingMediaSource of three sources: the content first, then the subtitles in list
        // order.
        if (tracks.isNullOrEmpty()) {
            return mediaSource
        }
        val mediaSources = mutableListOf<MediaSource>()
        mediaSources.add(mediaSource)
        tracks.forEach {
            val singleSampleMediaSource = createDownloadSubtitleSource(it)
            mediaSources.add(singleSampleMediaSource)
        }
        return MergingMediaSource(*mediaSources.toTypedArray())
    }

    /**
     * The when is exhaustive over SubtitleType, so adding a new type forces a branch here.
     */
    private fun TvApiSubtitles.getSubtitleMimeType(): String = when (type) {
        SubtitleType.SRT -> MimeTypes.APPLICATION_SUBRIP
        SubtitleType.WebVTT -> MimeTypes.TEXT_VTT
    }

    // Only SRT subtitles are side-loaded into the merged source.
    private fun mergeApiSubtitles(
        mediaSource: MediaSource,
        subtitles: List<TvApiSubtitles>?,
        dataSourceFactory: DataSource.Factory
    ): MediaSource {
        // For the types [SRT, WebVTT, SRT], the result merges the content with two subtitle
        // sources. A list holding only WebVTT still returns a MergingMediaSource, but around the
        // content alone.
        if (subtitles.isNullOrEmpty()) {
            return mediaSource
        }
        val mediaSources = mutableListOf<MediaSource>()
        mediaSources.add(mediaSource)
        subtitles.forEach {
            if (it.type == SubtitleType.SRT) {
                val singleSampleMediaSource = createApiSubtitleSource(it, dataSourceFactory)
                mediaSources.add(singleSampleMediaSource)
            }
        }
        return MergingMediaSource(*mediaSources.toTypedArray())
    }

    private fun getUserAgent(context: Context): String {
        val applicationName = context.getString(R.string.app_name)
        val applicationVersion =
            try {
                val packageName = context.packageName
                // If the package lookup throws NameNotFoundException, the version part of the user
                // agent becomes "?".
                context.packageManager.getPackageInfo(packageName, 0).versionName
            } catch (ignored: PackageManager.NameNotFoundException) {
                "?"
            }
        // Produces "<app_name>/<versionName> (Linux;Android <release>) ExoPlayerLib/2.17.1". The
        // library version is fixed text, the same as PlayerConfig.playerVersion.
        return "$applicationName/$applicationVersion (Linux;Android ${Build.VERSION.RELEASE}) " +
                "ExoPlayerLib/2.17.1"
    }

    /**
     * The match is exact and case-sensitive, so null, "hls" or any other value yields
     * VIDEO_TYPE_UNSPECIFIED and a progressive source.
     */
    fun getVideoType(mediaType: String?) = when (mediaType) {
        "HLS" -> VIDEO_TYPE_HLS
        "DASH" -> VIDEO_TYPE_DASH
        else -> VIDEO_TYPE_UNSPECIFIED
    }
}
