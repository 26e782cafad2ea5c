/*
 * Supplies player-screen collaborators for one PlayerActivity, which is held for the module's
 * lifetime and handed to the EPG watcher and tracker it constructs. Other methods fetch services
 * from the Application or AppDependencies, or read FeatureConfig. The media URL pair creates a
 * single MutableStateFlow starting at null and exposes that same instance read-only, so values
 * written through the mutable side are what StateFlow readers see.
 */
package app.di.factory

import android.app.Application
import android.content.Context
import android.media.AudioManager
import app.asset.BooleanFlowDelegate
import app.base.ui.LoginManager
import app.common.AppDependencies
import app.config.FeatureConfig
import app.di3.MsqStopMarkerRepository
import app.player.EpgTracker
import app.player.StopMarkerController
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.player.core.ChangeEpgForChannelWatcher
import app.norvator.tv.norvator.player.ui.PlayerActivity
import okhttp3.Interceptor as LoggingInterceptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import player.api.PlayerRepository

class PlayerDependenciesModule(private val playerActivity: PlayerActivity) {
    fun provideAudioManager(application: Application): AudioManager =
        application.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Each call creates a new watcher; the process-resumed flag and scope are passed through
     * unchanged.
     */
    fun provideChangeCysaVel(
        playerTransaction: PlayerRepository,
        scope: CoroutineScope,
        isProcessResumed: BooleanFlowDelegate
    ): ChangeEpgForChannelWatcher {
        return ChangeEpgForChannelWatcher(
            playerActivity,
            playerTransaction,
            scope,
            isProcessResumed
        )
    }

    fun createChannelController(
        playerTransaction: PlayerRepository,
        scope: CoroutineScope
    ): EpgTracker {
        return EpgTracker(
            playerActivity,
            playerTransaction,
            scope
        )
    }

    fun provideLoggingInterceptor(dp: AppDependencies): LoggingInterceptor = dp.loggingInterceptor()

    fun createMediaUrlFlow(): MutableStateFlow<AssetMediaUrl?> = MutableStateFlow(null)

    /**
     * Returns the same object, only narrowed in type; no copy is made.
     */
    fun asMediaUrlFlow(flow: MutableStateFlow<AssetMediaUrl?>): StateFlow<AssetMediaUrl?> = flow

    fun createStopMarkerController(
        dp: AppDependencies,
        markersController: MsqStopMarkerRepository,
        scope: CoroutineScope
    ): StopMarkerController {
        return StopMarkerController(
            dp,
            markersController,
            scope
        )
    }

    /**
     * Despite the method name, returns the feature config's tvapi endpoint string.
     */
    fun provideFlavorName(flavorConstants: FeatureConfig): String = flavorConstants.tvapiEndpoint

    fun provideTvApiSessionHandler(dp: AppDependencies): LoginManager =
        dp.tvApiSessionHandler()

    companion object {

    }
}
