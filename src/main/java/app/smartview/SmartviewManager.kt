/*
 * Finds multiscreen TV services and talks to the receiver app on a chosen service, reporting
 * through one registered SmartViewCallbacks. A search fills tvlist with services deduplicated by
 * id and pushes the list on each find. A Timer stops the search after a fixed number of seconds
 * and tells the end action whether anything was found. Connect, install and state queries each
 * build a fresh Application and turn its results or errors into callback calls or ApplicationState
 * values. Prompt bookkeeping is kept in shared preferences.
 */
package app.smartview

import android.content.Context
import android.util.Log
import app.common.AppDependencies
import app.common.Translator
import com.samsung.multiscreen.Application
import com.samsung.multiscreen.ApplicationInfo
import com.samsung.multiscreen.Client
import com.samsung.multiscreen.Error
import com.samsung.multiscreen.Result
import com.samsung.multiscreen.Search
import com.samsung.multiscreen.Service
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import io.reactivex.Single

class SmartviewManager(
        private var context: Context,
        private var dp: AppDependencies,
        val translator: Translator): SmartviewConnector {

    /**
     * Holds the current search; each new startSearch replaces it, and stopSearch, cancelSearch or
     * the timer stops it.
     */
    private var search: Search? = null
    /**
     * Holds the services from the latest search; it is cleared when each search starts, and
     * getServices hands out this same instance.
     */
    private var tvlist: MutableList<Service> = mutableListOf()
    /**
     * Null until setStateCallback is called; every notification uses a safe call, so events before
     * registration are dropped.
     */
    private var stateCallback: SmartViewCallbacks? = null
    private var timer: Timer? = null

    /**
     * getAppState yields only INSTALLED, NOT_INSTALLED and RUNNING; no other value is set in this
     * class.
     */
    enum class ApplicationState {
        INSTALLED,          // Smartview app is installed on TV
        NOT_INSTALLED,      // Smartview app is not installed on TV
        RUNNING,            // Smartview app is installed and running on TV
        DEFAULT,
        CONNECTING,
        INSTALLING,
        ERROR
    }

    private fun startSearch(delay: Long, c: (Boolean) -> Unit) {
        // Check first if a search has already started to avoid having 2 searches running
        if (search?.isSearching == true) {
            return
        }
        search = Service.search(context)
        tvlist.clear()

        search?.let {
            it.setOnServiceFoundListener { service ->
                // Adding a new service
                if (tvlist.isEmpty() || !tvlist.any { it.id == service.id }) {
                    tvlist.add(service)
                }
                stateCallback?.onDevicesFound(tvlist)
            }

            it.setOnServiceLostListener { service -> Log.d("SmartvieManager", "Lost connection :" + service.name) }

            it.setOnStopListener {
                Log.d("SmartvieManager", "StopSearching, Services(size) :" + tvlist.size)
            }

            it.start()

            // Stop the search after "delay"
            val searchTimer = Timer()
            timer = searchTimer
            // A TimerTask runs on the Timer's own background thread, so the end action c is called
            // off the main thread. The task cancels its Timer, so each Timer fires once.
            searchTimer.schedule(object: TimerTask(){
                override fun run() {
                    searchTimer.cancel()
                    stopSearch()
                    // Passes whether at least one service was found during the window.
                    c(tvlist.isNotEmpty())
                }
            }, TimeUnit.SECONDS.toMillis(delay))
        }
    }

    override fun searchAndNotify(onEndAction: (Boolean)->Unit) {
        // A running search is stopped first, and the new 5-second search starts from its stop
        // listener, so the two never overlap.
        if(search?.isSearching == true) {
            search?.setOnStopListener { startSearch(5, onEndAction) }
            search?.stop()
        } else {
            startSearch(5, onEndAction)
        }
    }

    override fun cancelSearch() {
        // Removing the stop listener first drops any restart queued by searchAndNotify.
        search?.setOnStopListener(null)
        search?.stop()
    }

    override fun postpone() {
        dp.sharedPrefs().smartViewPromptCount = 5
        stopSearch()
    }

    override fun startSearch() {
        // Runs a longer 15-second search whose end result is ignored.
        startSearch(15, NoOpCallback)
    }

    private fun createApplication(service: Service): Application{
        // Builds a new Application on each call, keyed by the receiver id stored in shared
        // preferences and the flavor's channel id.
        return service.createApplication(dp.sharedPrefs().smartViewReceiverId, dp.flavorConstants().smartviewChannelId)
    }

    override fun connect2(service: Service) {
        val application: Application = createApplication(service)

        application.connect(object : Result<Client> {
            override fun onSuccess(client: Client) {
                // A successful connect is reported as retryConnection; the client object is not
                // kept.
                stateCallback?.retryConnection()
            }

            override fun onError(error: Error) {
                // Error code 404 means that the receiver app is NOT installed
                if (error.code != 404L) {
                    stateCallback?.onError(error.message)
                }
            }
        })
    }

    override fun install2(service:Service) {
        val application: Application = createApplication(service)

        application.install(object : Result<Boolean> {
            override fun onSuccess(result: Boolean) {
                // A false result becomes a translated install error instead of starting the
                // install flow.
                if(result) {
                    stateCallback?.startInstall()
                } else {
                    stateCallback?.onError(translator.translateFormat("sg.ui.smartview.install.error"))
                }
            }

            override fun onError(error: Error) {
                Log.d("SmartviewManager", "Service: " + service.name + "Error: " + error.message)
                stateCallback?.onError(error.message)
            }
        })
    }

    override fun getAppState(service: Service): Single<ApplicationState> {
        // Single.create runs the lookup again for each subscriber.
        return Single.create { emitter ->
            val application: Application = createApplication(service)

            application.getInfo(object : Result<ApplicationInfo> {
                override fun onSuccess(appInfo: ApplicationInfo) {
                    if (appInfo.isRunning) {
                        emitter.onSuccess(ApplicationState.RUNNING)
                    } else {
                        emitter.onSuccess(ApplicationState.INSTALLED)
                    }
                }

                override fun onError(error: Error) {
                    // A 404 is an expected NOT_INSTALLED answer; other errors go to stateCallback,
                    // and the Single gets no value.
                    if (error.code == 404L) {
                        emitter.onSuccess(ApplicationState.NOT_INSTALLED)
                    } else {
                        Log.d("SmartviewManager", "Service: " + service.name + "Error: " + error.message)
                        stateCallback?.onError(error.message ?: "")
                    }
                }
            })
        }
    }

    override fun setStateCallback(callback: SmartViewCallbacks) {
        stateCallback = callback
    }

    override fun markPromptShown() {
        // Increments the stored count and records the time in epoch milliseconds, then stops the
        // search.
        dp.sharedPrefs().smartViewPromptCount = dp.sharedPrefs().smartViewPromptCount + 1
        dp.sharedPrefs().smartViewLastPromptTime = System.currentTimeMillis()
        stopSearch()
    }

    /**
     * Exposes the search timer; startSearch overwrites it with each new search's Timer.
     */
    fun setTimer(t:Timer?){
        timer = t
    }

    fun getTimer(): Timer? {
        return timer
    }

    fun getStateCallback(): SmartViewCallbacks? {
        return stateCallback
    }

    /**
     * Stops the search without touching its stop listener or the timer, so a listener set by
     * searchAndNotify still fires.
     */
    fun stopSearch(){
        search?.stop()
    }

    fun getServices():MutableList<Service>{
        return tvlist
    }
}
