/*
 * Display callbacks a QR pairing presenter drives: progress, each failure outcome, and device
 * lists; showTooManyDevices also passes the secret and serial on.
 */
package app.prinerio

import app.norvator.tv.norvator.model.tvapi.DeviceEntry

interface QrScanView {
  fun showProgress()
  fun showInvalidCode()
  fun showAccessDenied()
  fun showRemovableDevices(removableDevices: List<DeviceEntry>)
  fun showTooManyDevices(deviceEntries: List<DeviceEntry>, secret: String?, serial: String?)
  fun showConnectionError()
  fun showSerialInvalid()

}
