/*
 * Presenter contract for QR pairing: scanned codes, device choice, pairing by secret and serial,
 * and teardown.
 */
package app.prinerio

import app.norvator.tv.norvator.model.tvapi.DeviceEntry

interface QrScanPresenter {
  fun onDeviceEntrySelected(deviceEntry: DeviceEntry)
  fun pairDevice(deviceEntry: DeviceEntry, secret: String, serial: String)

  fun onQrDetected(barcode: String)

  fun onDestroy()
}
