/*
 * Declares the contract for a smart-TV view model: device search and the item list, connect,
 * install and state checks, prompt gating and dismissal, plus LiveData for the items and an
 * integer status.
 */
package app.smartview

import androidx.lifecycle.MutableLiveData
import app.common.AppDependencies
import app.prefs.UserPrefs
import smartview.SmartTvItemVM

interface SmartviewViewModel {
    fun searchDevices(onEndAction: (Boolean) -> Unit)
    fun stopSearching()
    fun getItems(): List<SmartTvItemVM>
    fun refreshItems()
    fun connect()
    fun install()
    fun checkInstalled()
    fun shouldPrompt(dp: AppDependencies): Boolean
    fun dismiss()
    fun getAppState(): SmartviewManager.ApplicationState
    fun setListener(listener: UserPrefs)

    fun getItemsLiveData(): MutableLiveData<List<SmartTvItemVM>>
    fun setSelectedIndex(index: Int)
    fun getStatusLiveData(): MutableLiveData<Int>
}
