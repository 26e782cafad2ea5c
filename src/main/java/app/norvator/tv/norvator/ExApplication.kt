package app.norvator.tv.norvator

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.activity.BaseActivity
import app.common.AppDependencies
import app.common.Translator
import app.config.FeatureConfig
import app.context.ContextHelper
import app.crash.CustomUncaughtExceptionHandler
import app.asset.list.LiveTvCollectionView
import app.di.Analytics
import app.di.AppComponent
import app.di.DaggerExApplicationComponent
import app.di3.EpgController
import app.network2.NetworkApi
import app.norvator.tv.norvator.error_reporter.CrashActivity
import app.norvator.tv.norvator.stats.errors.ReporterNorvatorHandler
import app.prefs.IntentLiveDataSource
import download.togo.bridge.DownloadComponentProvider
import kotlinx.coroutines.launch
import screenutils.AppCache
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService
import viewmodel.ViewModelStoreRegistry
import java.lang.ref.WeakReference

/**
 * The process's application: builds the graph, publishes it to the code that cannot receive it
 * through a constructor, follows the activity in front and starts the process-wide listeners.
 */
class ExApplication : Application(), DownloadComponentProvider {

    private var resumedActivity: WeakReference<Activity>? = null

    override fun onCreate() {
        super.onCreate()
        current = this
        installCrashHandler()
        ContextHelper.init()
        graph = Components(DaggerExApplicationComponent.builder().exApplicationModule(ExApplicationModule(this)).build() as DaggerExApplicationComponent)
        val component = graph.injector()
        registerActivityLifecycleCallbacks(ActivityTracker(component))
        with(ProcessLifecycleOwner.get().lifecycle) {
            addObserver(component.appLifecycleListener())
            addObserver(component.setLangWatcher())
            addObserver(ReporterNorvatorHandler)
        }
        component.networkReceiver()
        component.errorHandler().registerCallback()
        component.zenvotoHelper()
        app.startup.AppInitializer.initialize(this)
        app.di.AppInitializer.initialize(this)
        Analytics.initSdk(this)
    }

    fun getCurrentActivity(): Activity? = resumedActivity?.get()

    fun currentActivity(): Activity = getCurrentActivity()!!

    fun getViewModelFactory(): ViewModelProvider.Factory = graph.viewModelFactory()

    fun getTranslator(): Translator = graph.translator()

    fun inject(activity: BaseActivity) = graph.inject(activity)

    override fun attachService(downloadService: NorvatorDownloadService) = graph.inject(downloadService)

    /**
     * The first commit's handler tracks cast-framework crashes and ends the process; it passes every
     * other uncaught exception to the crash-screen opener, which opens the crash screen in a new task,
     * with the stack trace and the device, and ends the process.
     */
    private fun installCrashHandler() {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CustomUncaughtExceptionHandler { thread, throwable ->
            try {
                Log.e("ExApplication", "Uncaught exception", throwable)
                startActivity(Intent(this, CrashActivity::class.java)
                    .putExtra("CRASH_LOG", Log.getStackTraceString(throwable))
                    .putExtra("DEVICE_INFO", "${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                Process.killProcess(Process.myPid())
            } catch (e: Throwable) {
                previous?.uncaughtException(thread, throwable)
            }
        })
    }

    /**
     * Keeps the activity in front, which the OSD messages are shown over.
     */
    private inner class ActivityTracker(private val component: AppComponent) : ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            resumedActivity = WeakReference(activity)
            component.osdMessageHelper().setActivity(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            if (resumedActivity?.get() === activity) {
                resumedActivity = null
                component.osdMessageHelper().setActivity(null)
            }
        }

        // The activity being created is the current one already (the one before it has paused): checks
        // made in onCreate, such as the parental PIN check before play, see it.
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            resumedActivity = WeakReference(activity)
        }
        // A started activity is the one in front when the app returns to the foreground (AppLifecycleListener).
        override fun onActivityStarted(activity: Activity) {
            resumedActivity = WeakReference(activity)
        }
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * The component with the recreate bookkeeping: activities note the stamp when created and are
     * recreated on resume after a refresh, unless a result they wait for is still pending.
     */
    class Components(private val component: DaggerExApplicationComponent) : AppComponent by component {
        private var stamp = 0
        private var restarting = false

        fun injector(): AppComponent = component

        fun appComponent(): Components = this

        fun dataComponent(): Components = this

        fun recreateStamp(): Int = stamp

        fun setRestarting(restarting: Boolean) {
            this.restarting = restarting
        }

        fun checkRecreate(activity: Activity, recreateStamp: Int) {
            if (!restarting && recreateStamp != stamp) activity.recreate()
        }

        internal fun inject(target: LiveTvCollectionView) = component.inject(target)

        internal fun programsRepository(): EpgController = component.programsRepository()

        fun refresh(activity: Activity) {
            stamp++
            activity.recreate()
        }
    }

    /**
     * The broadcast-intent channels, under the names the receivers use.
     */
    class EventHub(private val source: IntentLiveDataSource) {
        val channels: EventHub get() = this
        val map get() = source.getMap()
        fun liveDataBus(): EventHub = this
    }

    companion object {
        private lateinit var current: ExApplication
        private lateinit var graph: Components

        @JvmStatic
        fun getInstance(): ExApplication = current

        val instance: ExApplication
            @JvmName("instance") get() = current

        // The component under the names its callers use.
        val appComponent: Components
            @JvmName("appComponentProperty") get() = graph

        @JvmStatic
        fun appComponent(): Components = graph

        @JvmStatic
        fun getAppComponent(): Components = graph

        val component: Components get() = graph

        @JvmStatic
        fun component(): Components = graph

        val injector: Components get() = graph

        val applicationComponent: Components get() = graph

        val appComponents: Components get() = graph

        val components: Components
            @JvmName("componentsProperty") get() = graph

        @JvmStatic
        fun getComponents(): Components = graph

        // The app-wide services, under the names their callers use.
        val dataProvider: AppDependencies
            @JvmName("dataProviderProperty") get() = graph.getData()

        @JvmStatic
        fun getDataProvider(): AppDependencies = graph.getData()

        val dependencies: AppDependencies
            @JvmName("dependenciesProperty") get() = graph.getData()

        @JvmStatic
        fun dependencies(): AppDependencies = graph.getData()

        @JvmStatic
        fun getDependencies(): AppDependencies = graph.getData()

        @JvmStatic
        fun appDependencies(): AppDependencies = graph.getData()

        @JvmStatic
        fun dp(): AppDependencies = graph.getData()

        @JvmStatic
        fun services(): AppDependencies = graph.getData()

        @JvmStatic
        fun getAppInfo(): AppDependencies = graph.getData()

        @JvmStatic
        fun analytics() = graph.analytics()

        @JvmStatic
        fun deviceInfo(): AppComponent = graph

        @JvmStatic
        fun features(): FeatureConfig = graph.getFlavorConstants()

        val flavorConstants: FeatureConfig get() = graph.getFlavorConstants()

        val appSettings get() = graph.getSharedPrefs()

        val eventHub: EventHub get() = EventHub(graph.intentSource())

        @JvmStatic
        fun broadcastHub(): EventHub = eventHub

        // View-model creation and the stores that a refresh clears.
        val factory: ViewModelProvider.Factory get() = graph.viewModelFactory()

        val viewModelFactory: ViewModelProvider.Factory
            @JvmName("viewModelFactoryProperty") get() = graph.viewModelFactory()

        @JvmStatic
        fun viewModelFactory(): ViewModelProvider.Factory = graph.viewModelFactory()

        val viewModelRegistry = ViewModelStoreRegistry()

        val viewModelStoreRegistry: ViewModelStoreRegistry get() = viewModelRegistry

        val vodViewModelKeystoreProvider: ViewModelStoreRegistry get() = viewModelRegistry

        @JvmStatic
        fun viewModelStores(): ViewModelStoreRegistry = viewModelRegistry

        @JvmStatic
        fun dataCache() = AppCache

        @JvmStatic
        fun apiClient(): NetworkApi = graph.getData().getWebRequest()

        @JvmStatic
        fun setWaitingForResult(waiting: Boolean) = graph.setRestarting(waiting)

        /**
         * Drops the registered view models and recreates every activity, this one now and the
         * others when they come back to front.
         */
        @JvmStatic
        fun refresh(activity: Activity) {
            viewModelRegistry.clear()
            graph.refresh(activity)
        }

        /**
         * Ends the session: the logged-out state is announced to the open screens.
         */
        @JvmStatic
        fun clearSession() {
            viewModelRegistry.clear()
            graph.coroutineScope().launch { graph.getData().getTvApiSessionHandler().clearSession() }
        }
    }
}
