/*
 * Declares the operations SmartviewManager implements: finding multiscreen services, connecting to
 * and installing the receiver app, querying its state, and recording prompt display.
 */
package app.smartview

import app.smartview.SmartviewManager.ApplicationState
import com.samsung.multiscreen.Service
import io.reactivex.Single

interface SmartviewConnector {
    fun searchAndNotify(onEndAction: (Boolean) -> Unit)

    fun cancelSearch()

    fun postpone()

    fun startSearch()
    fun connect2(service: Service)
    fun install2(service: Service)
    fun getAppState(service: Service): Single<ApplicationState>
    fun setStateCallback(callback: SmartViewCallbacks)
    fun markPromptShown()
}
