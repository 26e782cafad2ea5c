/*
 * Scans QR codes through the device camera for the QR login screen. createView checks Play
 * availability, builds a detector limited to QR codes whose tracker factory passes each detected
 * code's raw value to callback.onDataScanned, and builds a CameraSource from it; onResume then
 * starts that source in the preview with the graphic overlay. createView must run first, since
 * onResume does nothing while cameraSource is null. The remaining lifecycle methods have empty
 * bodies.
 */
package app.di

import android.app.Activity
import android.util.Log
import android.view.View
import app.qr.BarcodeGraphic
import app.qr.BarcodeTrackerFactory
import app.prinerio.ViewDelegate
import app.norvator.tv.norvator.login.qr.QRScanningActivity
import app.norvator.tv.norvator.login.qr.ui.CameraNotFoundException
import app.norvator.tv.norvator.login.qr.ui.CameraSourcePreview
import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay
import app.ui.isGooglePlayAvailable
import camera.CameraSource
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import java.io.IOException

class QrScannerController(
        private val preview: CameraSourcePreview,
        private val graphicOverlay: GraphicOverlay<BarcodeGraphic>,
        private val callback: QRScanningActivity.ScannerCallback
) : ViewDelegate {

    private companion object {
        const val TAG = "QRScanningActivity"
    }

    private var cameraSource: CameraSource? = null

    /**
     * Called through the tracker factory lambda built in createView, once for each barcode it
     * reports.
     */
    private fun onBarcodeDetected(controller: QrScannerController, barcode: Barcode) {
        controller.callback.onDataScanned(barcode.rawValue)
    }

    private fun startCameraSource() {
        // Returns silently when createView has not built a source, or an earlier IOException
        // cleared it.
        val cameraSource = cameraSource ?: return
        try {
            preview.start(cameraSource, graphicOverlay)
        } catch (e: IOException) {
            Log.e(TAG, "Unable to start camera source.", e)
            this@QrScannerController.cameraSource?.release()
            this@QrScannerController.cameraSource = null
        } catch (e: CameraNotFoundException) {
            Log.e(TAG, "Unable to start camera source.", e)
            callback.onToast("sg.ui.account.qr.camera.not_found")
        }
    }

    override fun createView(activity: Activity): View? {

        // Without Play availability nothing is built and cameraSource stays null, so onResume
        // never starts a camera.
        if (!activity.isGooglePlayAvailable) return null

        val barcodeDetector = BarcodeDetector.Builder(activity.applicationContext)
                .setBarcodeFormats(Barcode.QR_CODE)
                .build()
        val controller = this
        val barcodeFactory = BarcodeTrackerFactory(graphicOverlay) { onBarcodeDetected(controller, it) }
        barcodeDetector.setProcessor(MultiProcessor.Builder(barcodeFactory).build())

        // A detector that is not operational is only reported; the camera source is still built
        // from it below.
        if (!barcodeDetector.isOperational) {
            Log.w(TAG, "Detector dependencies are not yet available.")
            callback.onLowStorage()
        }

        cameraSource = CameraSource.Builder(activity.applicationContext, barcodeDetector)
                .setFacing(0)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0f)
                .setFocusMode("continuous-video")
                .build()
        // Returns null on every path; the views scanning draws into are the ones passed to the
        // constructor.
        return null
    }

    override fun onResume() {
        startCameraSource()
    }

    override fun onDestroy() {
    }

    override fun onPause() {
    }

    override fun onStart() {
    }

    override fun onStop() {
    }
}
