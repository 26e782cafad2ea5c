/*
 * Each provider builds its value from the Application held by the module, from the process
 * lifecycle, or from arguments the graph passes in, and keeps no state of its own. Several
 * providers come in pairs where one calls the other, so both names yield equal values. The event
 * flows and the BackoffState are new objects on each call. The two error handlers, the download
 * controller and the notification provider are built only from services the graph passes to them.
 */
package app.norvator.tv.norvator

import app.prefs.ConfigProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import remoteconfig.FirebaseRemoteConfigProvider
import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.asset.DownloadNotificationProvider
import app.base.ui.BackoffState
import app.base.ui.BooleanFlowDelegate
import app.common.Translator
import app.di.core.DeepLinkBuilder
import app.download.factories.DownloadServiceController
import app.download.factories.DownloadServiceController2
import app.download.network.DownloadNetworkController
import app.localization.LocaleUtils.toLocale
import app.norvator.tv.norvator.ds.network.NetworkReceiver
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.stats.errors.ErrorHandler
import app.norvator.tv.norvator.stats.errors.ErrorHandlerImpApi19
import app.norvator.tv.norvator.stats.errors.ErrorHandlerImpApi24
import app.prefs.UserPrefs
import download.togo.bridge.BooleanStateFlow
import download.togo.bridge.DownloadServiceHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import network.NetworkListener
import nl.wellaria.hdaustria.R
import payment.PaymentManager
import java.util.Locale

/**
 * Bindings of the application root that need the Application: system services, the app-wide event
 * flows and the parts that are started with the process. The graph wraps the flows in a single
 * instance, so every consumer shares one flow.
 */
class ExApplicationModule(private val application: Application) {

    fun provideApplication(): Application = application

    /**
     * The cast works only when the Application passed in is an ExApplication; any other class
     * makes it throw ClassCastException.
     */
    fun provideExApplication(application: Application): ExApplication = application as ExApplication

    fun provideLifecycleOwner(): LifecycleOwner = ProcessLifecycleOwner.get()

    fun provideContentResolver(application: Application): ContentResolver = application.contentResolver

    /**
     * The name the user gave the device, or its model when none is set.
     */
    fun provideName(contentResolver: ContentResolver): String =
        Settings.Global.getString(contentResolver, "device_name") ?: Build.MODEL

    fun provideDevicePrettyName(contentResolver: ContentResolver): String = provideName(contentResolver)

    /**
     * Read from resources at call time, so the result follows whichever resource variant matches
     * the device configuration at that moment.
     */
    fun provideBoolean(application: Application): Boolean = application.resources.getBoolean(R.bool.is_tablet)

    fun provideIsTablet(application: Application): Boolean = provideBoolean(application)

    fun provideNotificationManager(application: Application): NotificationManagerCompat =
        NotificationManagerCompat.from(application)

    fun provideNotificationManagerCompat(application: Application): NotificationManagerCompat =
        provideNotificationManager(application)

    fun providePowerManager(application: Application): PowerManager =
        application.getSystemService(Context.POWER_SERVICE) as PowerManager

    /**
     * A new BackoffState is made on each call; whether consumers share one depends on how the
     * graph scopes this binding.
     */
    fun provideBackoffEvent(): BackoffState = BackoffState()

    /**
     * FirebaseRemoteConfig.getInstance() uses the default FirebaseApp, so it throws
     * IllegalStateException if Firebase has not been initialized before the first call.
     */
    fun providePreferences(): ConfigProvider = FirebaseRemoteConfigProvider(FirebaseRemoteConfig.getInstance())

    /** Emits true when the process goes to the background and false when it comes back. */
    fun provideService(): BooleanFlowDelegate = BooleanFlowDelegate(MutableSharedFlow(replay = 1))

    /** True while the process has a resumed activity. */
    fun provideSharedService(): app.asset.BooleanFlowDelegate = app.asset.BooleanFlowDelegate(callbackFlow {
        // The observer is added on the main thread (flowOn Main.immediate below) because
        // LifecycleRegistry accepts observers only there.
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        // Every lifecycle event maps to whether the process state is at least RESUMED. On adding,
        // the registry replays events up to the current state, so a collector gets a value at
        // once. Coming to the foreground sends false for ON_START and true for ON_RESUME;
        // distinctUntilChanged drops repeats such as the two falses from ON_CREATE and ON_START.
        val observer = LifecycleEventObserver { _, _ -> trySend(lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) }
        lifecycle.addObserver(observer)
        // awaitClose keeps the flow open until the collector cancels and then removes the
        // observer; callbackFlow fails with IllegalStateException if its block returns without it.
        awaitClose { lifecycle.removeObserver(observer) }
    }.flowOn(Dispatchers.Main.immediate).distinctUntilChanged())

    /**
     * Starts empty, so collectors see the empty string until a value is set.
     */
    fun provideStringFlow(): MutableStateFlow<String> = MutableStateFlow("")

    /**
     * No replay and one buffer slot: a value emitted while nobody collects is lost, and with a
     * slow collector a second tryEmit before the first is taken returns false. The two flows below
     * behave the same way.
     */
    fun provideUnitFlow(): MutableSharedFlow<Unit> = MutableSharedFlow(extraBufferCapacity = 1)

    fun provideDeletableEvents(): MutableSharedFlow<DeletableType> = MutableSharedFlow(extraBufferCapacity = 1)

    fun provideEventFlow(): MutableSharedFlow<PaymentManager.PurchaseResult> = MutableSharedFlow(extraBufferCapacity = 1)

    /**
     * A non-empty stored language code is converted with LocaleUtils.toLocale; an empty one falls
     * back to the JVM default locale, read once when the flow is created.
     */
    fun provideLocaleFlow(sharedPrefs: UserPrefs): MutableStateFlow<Locale> =
        MutableStateFlow(sharedPrefs.languageCode.takeIf { it.isNotEmpty() }?.toLocale() ?: Locale.getDefault())

    /**
     * DownloadNetworkController receives its arguments in the order listed and is exposed only as
     * a NetworkListener.
     */
    fun provideDownloadManager(
        sharedPrefs: UserPrefs,
        resumeDownloadUseCase: DownloadServiceController2,
        pauseDownloadUseCase: DownloadServiceController,
        connectivityManager: ConnectivityManager,
        scope: CoroutineScope
    ): NetworkListener =
        DownloadNetworkController(sharedPrefs, resumeDownloadUseCase, pauseDownloadUseCase, connectivityManager, scope)

    fun provideNetworkStatus(
        translator: Translator,
        networkReceiver: NetworkReceiver,
        notificationDeepLinkHelper: DeepLinkBuilder,
        sharedPrefs: UserPrefs
    ): DownloadServiceHost = DownloadNotificationProvider(translator, networkReceiver, notificationDeepLinkHelper, sharedPrefs)

    /**
     * Devices from Android 7 on report lost networks through the default network callback, older
     * ones through the connectivity broadcast.
     */
    fun provideErrorHandler(
        application: Application,
        connectivityManager: ConnectivityManager,
        networkReceiver: NetworkReceiver,
        backoffEvent: BackoffState,
        scope: CoroutineScope,
        translator: Translator,
        fullStorageEvent: BooleanStateFlow
    ): ErrorHandler =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the handler takes the ConnectivityManager; the cast to ExApplication
            // throws ClassCastException for any other Application.
            ErrorHandlerImpApi24(application as ExApplication, backoffEvent, scope, translator, fullStorageEvent, connectivityManager)
        } else {
            // Below API 24 the handler takes the NetworkReceiver in place of the
            // ConnectivityManager.
            ErrorHandlerImpApi19(application as ExApplication, backoffEvent, scope, translator, fullStorageEvent, networkReceiver)
        }
}
