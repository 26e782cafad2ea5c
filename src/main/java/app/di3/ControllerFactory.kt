/*
 * Builds the di3 repositories and notifiers by passing the caller's shared dependencies straight
 * to their constructors. The factory keeps no state, and each call returns a new instance. The
 * outputs chain together: the EntitlementsRepository from createDataProviderController is an input
 * to createBouquetController, and that method's BouquetChannelRepository is needed by
 * createEpgNotifyController. Callers therefore build them in that order.
 */
package app.di3

import app.asset.labels.AssetLabelDecorator
import app.base.ui.ProvisionProcessor
import app.cache.registry.CacheRegistry
import app.common.AppDependencies
import app.device.StopMarkerApi
import app.device.TvApiService
import app.di.network.NotifyClient
import app.prefs.UserPrefs
import app.provision2.ConsentManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class ControllerFactory {

    fun createBouquetController(
        tvapiTransaction: TvApiService,
        messageQueue: NotifyClient,
        entitlementsController: EntitlementsRepository,
        scope: CoroutineScope,
        sharedPrefs: UserPrefs,
        dispatcher: CoroutineDispatcher,
        cacheCleaner: CacheRegistry
    ): BouquetChannelRepository {
        // Arguments are positional and follow the constructor's order, so any change to that
        // constructor's parameters must be matched here.
        return BouquetChannelRepository(
            tvapiTransaction, messageQueue, entitlementsController, scope,
            sharedPrefs, dispatcher, cacheCleaner
        )
    }

    fun createEpgNotifyController(
        tvapiTransaction: TvApiService,
        bouquetController: BouquetChannelRepository,
        messageQueue: NotifyClient,
        dataMapper: AssetLabelDecorator,
        scope: CoroutineScope
    ): EpgController {
        // The returned EpgController does not observe EPG notifications yet; it subscribes in the
        // given scope only when its first listener is added.
        return EpgController(
            tvapiTransaction, bouquetController, messageQueue,
            dataMapper, scope
        )
    }

    fun createDataProviderController(
        tvapiTransaction: TvApiService,
        messageQueue: NotifyClient,
        scope: CoroutineScope,
        sharedPrefs: UserPrefs,
        cacheCleaner: CacheRegistry,
        dataProvider: AppDependencies
    ): EntitlementsRepository {
        // The constructor takes dataProvider before cacheCleaner, which is the reverse of this
        // method's parameter order.
        return EntitlementsRepository(
            tvapiTransaction, messageQueue, scope, sharedPrefs, dataProvider,
            cacheCleaner
        )
    }

    fun createStopMarkerController(
        tvapiStopMarkerTransaction: StopMarkerApi,
        messageQueue: NotifyClient,
        scope: CoroutineScope,
        sharedPrefs: UserPrefs,
        cacheCleaner: CacheRegistry
    ): MsqStopMarkerRepository {
        return MsqStopMarkerRepository(
            tvapiStopMarkerTransaction, messageQueue, scope, sharedPrefs,
            cacheCleaner
        )
    }

    fun createProvisionResumeController(
        transaction: TvApiService,
        messageQueue: NotifyClient,
        systemPropertiesMerger: ProvisionProcessor,
        provisionRepository: ConsentManager,
        scope: CoroutineScope,
        resumeProcessEvent: Flow<Unit>,
        dispatcher: CoroutineDispatcher,
        maxRetries: Int,
        sharedPrefs: UserPrefs
    ): ProfileNotifier {
        // The positional order differs from the parameter list: sharedPrefs and maxRetries come
        // before resumeProcessEvent and dispatcher. maxRetries is passed on without any range
        // check.
        return ProfileNotifier(
            transaction, messageQueue, systemPropertiesMerger,
            provisionRepository, scope, sharedPrefs, maxRetries,
            resumeProcessEvent, dispatcher
        )
    }

    fun createSyncController(
        tvapiTransaction: TvApiService,
        messageQueue: NotifyClient,
        scope: CoroutineScope,
        cacheCleaner: CacheRegistry,
        sharedPrefs: UserPrefs
    ): RecordingsNotifier {
        // Built the same way as createSessionController, from the same five dependencies in the
        // same order.
        return RecordingsNotifier(
            tvapiTransaction, messageQueue, scope,
            cacheCleaner, sharedPrefs
        )
    }

    fun createSessionController(
        tvapiTransaction: TvApiService,
        messageQueue: NotifyClient,
        scope: CoroutineScope,
        cacheCleaner: CacheRegistry,
        sharedPrefs: UserPrefs
    ): RemindersRepository {
        // Each call makes a new repository, so calling twice yields two instances that share the
        // same scope, preferences and cache registry.
        return RemindersRepository(
            tvapiTransaction, messageQueue, scope,
            cacheCleaner, sharedPrefs
        )
    }
}
