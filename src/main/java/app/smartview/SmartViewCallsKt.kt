/*
 * Exposes SmartviewViewModel state as Kotlin properties that forward to its getters, and wraps the
 * AnalyticsTracker calls for the smart-view prompt, all reported under one page name.
 */
package app.smartview

import analytics2.AnalyticsTracker
import androidx.lifecycle.MutableLiveData
import smartview.SmartTvItemVM

// The smart-view state under the property names the layout uses.

val SmartviewViewModel.items: List<SmartTvItemVM> get() = getItems()

val SmartviewViewModel.itemsLiveData: MutableLiveData<List<SmartTvItemVM>> get() = getItemsLiveData()

val SmartviewViewModel.statusLiveData: MutableLiveData<Int> get() = getStatusLiveData()

val SmartviewViewModel.appState: SmartviewManager.ApplicationState get() = getAppState()

/**
 * This page name is shared by all four events; for example, the install action is reported as
 * "smartview.install".
 */
private const val SMART_VIEW_PAGE = "smartview"

// The smart-view prompt's analytics events.

internal fun AnalyticsTracker.logSmartViewDialogShown() = trackPageShown(SMART_VIEW_PAGE)

internal fun AnalyticsTracker.logSmartViewDialogOpened() = trackPageNavigate(SMART_VIEW_PAGE)

internal fun AnalyticsTracker.logSmartViewInstall() = trackAction("$SMART_VIEW_PAGE.install")

/**
 * A dismissal is reported as a back navigation from the page.
 */
internal fun AnalyticsTracker.logSmartViewDismissed() = trackPageBack(SMART_VIEW_PAGE)
