/*
 * Pairs a discovered Service with its mutable row state for the list.
 */
package smartview

import com.samsung.multiscreen.Service

data class SmartTvItemVM(var state: SmartTvAdapter.ItemState, val service: Service) {
    val serviceName: String get() = service.name
}
