/*
 * Creates the playback quality tracker from its messaging, preference, channel, user and
 * connectivity dependencies, and supplies a main-thread coroutine scope.
 */
package app.di.factory

import android.net.ConnectivityManager
import app.di.network.NotifyClient
import app.di.smartlib.PlaybackQosTracker
import app.di3.BouquetChannelRepository
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.account.UserDataProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class StatisticsModule {
    fun createStatisticController(
        messageQueue: NotifyClient,
        sharedPrefs: UserPrefs,
        scope: CoroutineScope,
        msqBouquetController: BouquetChannelRepository,
        userDataProvider: UserDataProvider,
        connectivityManager: ConnectivityManager
    ): PlaybackQosTracker {
        return PlaybackQosTracker(
            messageQueue,
            sharedPrefs,
            scope,
            msqBouquetController,
            userDataProvider,
            connectivityManager
        )
    }

    /**
     * SupervisorJob keeps one failed child from cancelling its siblings or the scope; nothing here
     * cancels the scope, so its owner must.
     */
    fun createScope(): CoroutineScope {
        return CoroutineScope(Dispatchers.Main + SupervisorJob())
    }
    
    companion object {
        private const val STATISTIC_SCOPE = "StatisticScope"
    }
}
