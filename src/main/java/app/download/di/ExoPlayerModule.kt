/*
 * Wires ExoPlayer's download and playback objects around one on-disk SimpleCache in a "downloads"
 * folder. The DownloadManager fills that cache through the shared HTTP data source factory. The
 * player reads it through a CacheDataSource factory whose write sink is removed, so playback never
 * adds to it. Both the cache index and the download index use the same singleton DatabaseProvider.
 * The remaining singletons are state holders for download status, the downloads map, progress and
 * a downloading flag. Building the HTTP factory also installs a process-wide cookie handler as a
 * side effect.
 */
package app.download.di

import android.app.Application
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.DownloadNotificationHelper
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import dagger.Module
import dagger.Provides
import download.DownloadApi
import media.MediaParametersFactory
import download.togo.bridge.BooleanStateFlow
import download.togo.bridge.DownloadBandwidthMeter
import download.togo.bridge.MapStateFlow
import download.togo.bridge.PairStateFlow
import download.togo.bridge.StringStateFlow
import app.download.transaction.DownloadTransaction
import app.download.transaction.MediaDownloaderImpl
import java.io.File
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.Executors
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import tv.norvator.download_to_go.exoplayer.model.DownloadState

@Module
class ExoPlayerModule {

    /**
     * Singleton because the SimpleCache and the DownloadManager must share one database for their
     * indexes.
     */
    @Provides
    @Singleton
    fun provideDatabaseProvider(application: Application): DatabaseProvider {
        return StandaloneDatabaseProvider(application)
    }

    /**
     * Not scoped, so each injection builds a new player. Media is read through the cache-backed
     * factory, which serves cached data and fetches from HTTP on a miss.
     */
    @Provides
    fun provideExoPlayer(
        application: Application,
        renderersFactory: DefaultRenderersFactory,
        defaultTrackSelector: DefaultTrackSelector,
        bandwidthMeter: DownloadBandwidthMeter,
        readOnlyDataSourceFactory: CacheDataSource.Factory,
        loadControl: LoadControl,
        analyticsCollector: AnalyticsCollector,
    ): ExoPlayer {
        return ExoPlayer.Builder(
            application,
            renderersFactory,
            DefaultMediaSourceFactory(readOnlyDataSourceFactory),
            defaultTrackSelector,
            loadControl,
            bandwidthMeter,
            analyticsCollector
        ).build()
    }

    @Provides
    @Singleton
    fun provideHttpDataSourceFactory(): DefaultHttpDataSource.Factory {
        // Replaces the JVM-wide default CookieHandler, which also affects other code using
        // java.net. ACCEPT_ORIGINAL_SERVER stores cookies only when they match the server that
        // sent them. The singleton scope means this runs once.
        CookieHandler.setDefault(CookieManager().apply {
            setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        })

        return DefaultHttpDataSource.Factory()
    }

    @Provides
    @Singleton
    fun provideCacheDataSourceFactory(
        simpleCache: SimpleCache,
        defaultHttpDataSourceFactory: DefaultHttpDataSource.Factory
    ): CacheDataSource.Factory {
        // Reads go to the cache first and fall back to HTTP. With the sink disabled below, fetched
        // data is not stored, so only the DownloadManager adds to the cache.
        return CacheDataSource.Factory()
            .setCache(simpleCache)
            .setUpstreamDataSourceFactory(defaultHttpDataSourceFactory)
            .setCacheWriteDataSinkFactory(null) // Disable writing.
    }

    /**
     * Singleton because SimpleCache allows only one instance per folder. NoOpCacheEvictor never
     * removes content, so downloads stay until they are deleted explicitly.
     */
    @Provides
    @Singleton
    fun provideSimpleCache(application: Application, database: DatabaseProvider) =
        SimpleCache(
            File(
                try {
                    // External storage may be missing and return null, or throw. In both cases the
                    // cache falls back to the internal filesDir.
                    application.getExternalFilesDir(null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                } ?: application.filesDir,
                "downloads"
            ),
            NoOpCacheEvictor(),
            database
        )

    @Provides
    @Singleton
    fun provideMediaDownloader(
        downloadApi: DownloadApi,
        mediaParametersFactory: MediaParametersFactory
    ): DownloadTransaction =
        MediaDownloaderImpl(downloadApi, mediaParametersFactory)

    @Provides
    @Singleton
    fun provideDownloadStatus(): PairStateFlow {
        // Starts as an empty id paired with UNKNOWN until a real download status is published.
        return PairStateFlow(MutableStateFlow("" to DownloadState.UNKNOWN))
    }

    @Provides
    @Singleton
    fun provideDownloadsMap(): MapStateFlow {
        // Starts empty, meaning no downloads are tracked yet.
        return MapStateFlow(MutableStateFlow(emptyMap()))
    }

    @Provides
    @Singleton
    fun provideDownloadNotificationHelper(application: Application): DownloadNotificationHelper {
        // "dtg" is the notification channel id the helper uses for download notifications.
        return DownloadNotificationHelper(application, "dtg")
    }

    @Provides
    @Singleton
    fun provideDownloadProgress(): StringStateFlow {
        // A shared flow with no replay or buffer. Collectors see only values emitted after they
        // subscribe, and emissions with no subscribers are dropped.
        return StringStateFlow(MutableSharedFlow())
    }

    @Provides
    @Singleton
    fun provideDownloadManager(
        application: Application,
        database: DatabaseProvider,
        simpleCache: SimpleCache,
        defaultHttpDataSourceFactory: DefaultHttpDataSource.Factory
    ): DownloadManager {
        // Six threads let up to six download tasks run concurrently, all writing into the shared
        // cache.
        return DownloadManager(
            application,
            database,
            simpleCache,
            defaultHttpDataSourceFactory,
            Executors.newFixedThreadPool(6)
        )
    }

    @Provides
    @Singleton
    fun provideDownloadingState(): BooleanStateFlow {
        // False until some download starts.
        return BooleanStateFlow(MutableStateFlow(false))
    }

    companion object
}
