package app.devices2

/**
 * The device list view model under the name the devices screen asks the graph for.
 */
typealias DeviceEntryViewModel = DeviceListViewModel
