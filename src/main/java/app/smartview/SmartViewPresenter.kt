/*
 * Drives the Smart View TV dialog: it gathers discovered TVs into one deduplicated list, queries
 * the chosen TV's app state, then installs or connects based on that state. The UI watches two
 * LiveData objects: the TV list, and an Int status that carries the selected index, -2 while
 * connecting or installing, or -3 after an error. The state and connectedTo fields are shared
 * across these flows, so install and retryConnection depend on an earlier setSelectedIndex call.
 */
package app.smartview

import androidx.lifecycle.MutableLiveData
import app.common.DataProvider
import app.prefs.UserPrefs
import com.samsung.multiscreen.Service
import java.util.concurrent.TimeUnit
import smartview.SmartTvAdapter
import smartview.SmartTvItemVM

class SmartViewPresenter(private val smartViewMediator : SmartviewConnector, private val dp: DataProvider) : SmartviewViewModel, SmartViewCallbacks {

    /**
     * Each flag limits its analytics event to one log per presenter instance.
     */
    private var dialogOpened = false
    private var dialogShown = false

    private val searchTvLiveData = MutableLiveData<List<SmartTvItemVM>>()
    private val connectionLiveData = MutableLiveData<Int>()
    private val smartTvList = ArrayList<SmartTvItemVM>()

    /** Дейстующее состояние соединения устройства с Smartview */
    /** Берется из callback'а Smartview-приложения или из диалога выбора */
    private var state = SmartviewManager.ApplicationState.DEFAULT

    /** Выбранный индекс устройства */
    private var connectedTo = -1

    /**
     * Callback на подключение к выбранному устройству
     * @param idx индекс устройства в списке телевизоров
     * @param state событие полученное после установки соединения
     * @param ex ошибка при коннекте
     */
    private fun onConnectResult(idx : Int, state : SmartviewManager.ApplicationState?, ex : Throwable?) {
        // A null state keeps the previous one, yet idx is still posted and stored even when ex is
        // set.
        if (state != null) this.state = state

        connectionLiveData.postValue(idx)
        connectedTo = idx
    }

    private fun isRefreshDue(dp : DataProvider) : Boolean {
        val prev = dp.userPrefs().lastSmartViewPromptTime()
        // The prompt is due once a full day has passed; with prev at 0 the threshold is 86,400,000
        // ms, so a user who was never prompted is due.
        val diff = prev + TimeUnit.DAYS.toMillis(1)
        return diff <= System.currentTimeMillis()
    }

    override fun searchDevices(onEndAction : (Boolean) -> Unit) = smartViewMediator.searchAndNotify(onEndAction)

    override fun stopSearching() = smartViewMediator.cancelSearch()

    /**
     * Returns the backing list itself, the same instance that is posted to searchTvLiveData.
     */
    override fun getItems(): List<SmartTvItemVM> =
        smartTvList

    override fun refreshItems() {
        if (!dialogShown) {
            dp.analytics().logSmartViewDialogShown()
            dialogShown = true
        }
    }

    override fun startInstall() {
        smartViewMediator.postpone()
        state = SmartviewManager.ApplicationState.INSTALLING
        connectionLiveData.postValue(-2)
    }

    override fun connect() {
        smartViewMediator.setStateCallback(this)
        smartViewMediator.startSearch()
    }

    override fun install() {
        // Acts only once a TV is selected; any state other than INSTALLED or NOT_INSTALLED does
        // nothing.
        if (connectedTo != -1) {
            when (state) {
                SmartviewManager.ApplicationState.INSTALLED -> smartViewMediator.connect2(smartTvList[connectedTo].service)
                SmartviewManager.ApplicationState.NOT_INSTALLED -> {
                    smartViewMediator.install2(smartTvList[connectedTo].service)
                    dp.analytics().logSmartViewInstall()
                }
                else -> {}
            }
        }
    }

    override fun checkInstalled() {
        if (!dialogOpened) {
            dp.analytics().logSmartViewDialogOpened()
            dialogOpened = true
        }
    }

    override fun shouldPrompt(dp : DataProvider) : Boolean {
        // Prompt counts 0 to 4 pass and 5 fails; all four checks, including a non-blank userId,
        // must hold.
        val shouldPrompt1 = dp.userPrefs().smartViewPromptCount() < 5
        val shouldPrompt2 = isRefreshDue(dp)
        val shouldPrompt3 = dp.featureFlags().isSmartViewEnabled()
        return shouldPrompt1 && shouldPrompt2 && shouldPrompt3 && !dp.userPrefs().userId().isNullOrBlank()
    }

    override fun dismiss() {
        smartViewMediator.markPromptShown()
        dp.analytics().logSmartViewDismissed()
    }

    override fun getAppState() = state

    override fun setListener(sharedPrefs : UserPrefs) {
        // Zeroing both values makes the count and day checks in shouldPrompt pass again.
        sharedPrefs.smartViewPromptCount = 0
        sharedPrefs.setLastSmartViewPromptTime(0L)
    }

    override fun onDevicesFound(list: List<Service>) {
        var isUpd = false
        for (i in list) {
            // Matching by service id stops repeated callbacks for the same TV from adding it
            // twice.
            if (smartTvList.find { i.id == it.service.id } == null) {
                smartTvList.add(SmartTvItemVM(SmartTvAdapter.ItemState.UNCHECKED, i))
                isUpd = true
            }
        }
        if (isUpd) {
            searchTvLiveData.postValue(smartTvList)
            // A single TV from a first callback gets index 0 selected; a second TV that arrives
            // later does not trigger selection.
            if (smartTvList.size == 1) setSelectedIndex(0)
        }
    }

    override fun setSelectedIndex(idx: Int) {
        // Posts -2 at once; the queried app state later reaches onConnectResult tagged with this
        // idx.
        state = SmartviewManager.ApplicationState.CONNECTING
        connectionLiveData.postValue(-2)
        smartViewMediator
            .getAppState(smartTvList[idx].service)
            .subscribe { e, s -> onConnectResult(idx, e, s) }
    }

    override fun retryConnection() {
        smartViewMediator.postpone()
        setSelectedIndex(connectedTo)
    }

    override fun onError(error: String) {
        // connectedTo is kept, so retryConnection targets the same TV.
        for (tv in smartTvList) tv.state = SmartTvAdapter.ItemState.UNCHECKED
        state = SmartviewManager.ApplicationState.ERROR
        connectionLiveData.postValue(-3)
    }

    override fun getItemsLiveData(): MutableLiveData<List<SmartTvItemVM>> = searchTvLiveData

    override fun getStatusLiveData(): MutableLiveData<Int> = connectionLiveData

    companion object
}
