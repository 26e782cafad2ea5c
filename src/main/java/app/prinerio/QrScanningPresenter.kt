/*
 * Turns scanned QR text into pairing requests and routes each outcome to a QrScanView.
 * onQrDetected checks the code and sets isConnecting. It then parses the text with Gson as either
 * a serial barcode or a pin barcode. The parsed barcode goes to the login repository through
 * RxJava, with each subscription kept in compositeDisposable. The result handlers clear
 * isConnecting on final outcomes, or load removable devices when there are too many.
 * onDeviceEntrySelected replays the stored pin after the device list for the chosen entry is
 * fetched, so currentPin must have been set by an earlier pin scan.
 */
package app.prinerio

import android.text.TextUtils
import android.util.Log
import io.reactivex.Maybe
import app.common.AppDependencies
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.lifecycle.UntilEndPresenter
import io.reactivex.disposables.CompositeDisposable as DisposableGroup
import app.norvator.tv.norvator.ds.models.logged_device.ULoggedDevice
import app.norvator.tv.norvator.ds.models.login.OldQrBarcode
import app.norvator.tv.norvator.model.logged_device.getDeviceEntries
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.login.QrBarcode
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.getRemovable
import com.google.gson.Gson
import java.util.Collections

class QrScanningPresenter(dp: AppDependencies, onEnd: Maybe<Boolean>, private val view: QrScanView, private val coroutineScope: CoroutineScope) : UntilEndPresenter(dp, onEnd), QrScanPresenter {
    private val compositeDisposable: DisposableGroup = DisposableGroup()
    /**
     * Set only on the pin path of handleQrCode; serial scans leave any earlier pin in place.
     */
    private var currentPin: String? = null
    /**
     * Guards against overlapping scans. The "toomany" outcomes leave it true, so later scans stay
     * ignored while the user picks a device.
     */
    private var isConnecting = false
    private val dependencies get() = dp

    override fun onDeviceEntrySelected(deviceEntry: DeviceEntry) {
      coroutineScope.launch {
         dependencies.devicesRepository().fetchDevicesForEntry(deviceEntry)
        // Re-sends the SMS challenge for the stored pin once fetchDevicesForEntry has returned;
        // does nothing if no pin was scanned.
        if (currentPin != null) pairWithPin(currentPin!!)
      }
    }

    override fun pairDevice(deviceEntry: DeviceEntry, secret: String, serial: String) {
        compositeDisposable.add(
                dependencies.login().requestPairHash(deviceEntry.id, secret, serial).compose { takeUntilEnd(it) }
                        .subscribe({ pairHash -> handlePairResult(pairHash, serial) }, { handlePairError(it) }))
    }

    override fun onQrDetected(barcode: String) {
        Log.d(TAG,"onQrDetected: $barcode")
        handleQrCode(barcode)
    }

  private fun loadDeviceList() {
    coroutineScope.launch {
      // Removable entries are sorted in place by last activity before display; a null result shows
      // nothing.
      val deviceEntries = dependencies.devicesRepository().fetchDevices().get()
      if (deviceEntries != null) {
        val deviceEntryRemovable = getRemovable(deviceEntries)
        Collections.sort(deviceEntryRemovable, ULoggedDevice.sortByLastActivity)
        view.showRemovableDevices(deviceEntryRemovable)
      }
    }
  }

  private fun handlePairResult(hash: PairHash, serial: String?) {
        if (TextUtils.isEmpty(hash.error)) {
            isConnecting = false
            view.showSerialInvalid()
            return
        }
        // "toomany" hands the returned devices and secret, with the scanned serial, to the view so
        // pairDevice can be called later.
        if (hash.error == "toomany") {
            view.showTooManyDevices(getDeviceEntries(hash.devices), hash.secret, serial)
            return
        }
        isConnecting = false
        view.showConnectionError()
    }

    /**
     * Plain substring checks in this order: "serial", then "toomany", then "notfound". Any other
     * response changes nothing and leaves isConnecting true.
     */
    private fun handlePairResponse(response: String) {
        if (response.contains("serial")) {
            isConnecting = false
            view.showSerialInvalid()
        } else if (response.contains("toomany")) {
            loadDeviceList()
        } else if (response.contains("notfound")) {
            isConnecting = false
            view.showConnectionError()
        }
    }

    private fun handlePairError(e: Throwable) {
        // Errors are told apart only by whether their message contains "403"; every other error is
        // printed and shown as a connection error.
        if (e.message?.contains("403") == true) {
            isConnecting = false
            view.showAccessDenied()
            return
        }
      e.printStackTrace()
        isConnecting = false
        view.showConnectionError()
    }

    private fun handleQrCode(qrCode: String) {
        if (isConnecting) return
        // Raw substring test before parsing. For example, text with neither "serial" nor "pin" is
        // rejected without a network call.
        if (!qrCode.contains("serial") && !qrCode.contains("pin")) {
            view.showInvalidCode()
            return
        }
        try {
            isConnecting = true // start connecting process
            view.showProgress()

            // "serial" wins when both words appear. Gson parse failures on either path land in the
            // catch below, but failures from the asynchronous calls arrive at handlePairError
            // instead.
            if (qrCode.contains("serial")) {
                pairWithSerial(qrCode)
            } else {
                val qrBarcode = Gson().fromJson(qrCode, QrBarcode::class.java)
                currentPin = qrBarcode.pin
                pairWithPin(qrBarcode.pin)
            }
        } catch (e: Exception) {
            Log.e(TAG, "onQrDetected: ERROR", e)
            isConnecting = false
            view.showConnectionError()
        }
    }

    private fun pairWithPin(pin: String?) {
        // A null pin is sent as an empty string.
        compositeDisposable.add(
                dependencies.loginRepository().requestSmsChallenge(pin.orEmpty()).compose { takeUntilEnd(it) }
                        .subscribe({ result -> handlePairResponse(result) }) {handlePairError(it)})
    }

    private fun pairWithSerial(qrCode: String?) {
        val oldBarcode = Gson().fromJson(qrCode, OldQrBarcode::class.java)

        compositeDisposable.add(dependencies.loginRepository().loginWithOldQrBarcode(oldBarcode).compose { this.takeUntilEnd(it) }
                .subscribe({ hash -> handlePairResult(hash, oldBarcode.serial) },
                        { handlePairError(it) }))
    }

    override fun onDestroy() {
        // After dispose, CompositeDisposable disposes anything added later at once, so pairing
        // calls after onDestroy never deliver results.
        compositeDisposable.dispose()
    }

    companion object {
        private const val TAG = "QRScanningPresenter"
    }

}
