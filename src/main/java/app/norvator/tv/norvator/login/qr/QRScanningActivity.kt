/*
 * Runs the QR login scanner screen. It checks camera permission and builds a scanner controller
 * that passes decoded text through ScannerCallback to a presenter. The screen then shows whatever
 * state the presenter reports through the QrScanView methods: progress, rejection, device lists or
 * success. Clicks in the device list go back to the presenter only after a confirmation dialog.
 * Lifecycle callbacks are forwarded to the scanner controller, and the camera preview is stopped
 * on pause and released on destroy. The controller and presenter are both created in onCreate, so
 * every use of them is null-tolerant.
 */
package app.norvator.tv.norvator.login.qr

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AlphaAnimation
import android.view.animation.BounceInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.MainThread
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.devices2.DeviceListAdapter
import app.di.QrScannerController
import app.di.ViewIds
import app.network2.RequestsHelper
import app.prinerio.QrScanPresenter
import app.prinerio.QrScanView
import app.prinerio.QrScanningPresenter
import app.prinerio.ViewDelegate
import app.resources.createIcon
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.login.qr.barcode.BarcodeGraphic
import app.norvator.tv.norvator.login.qr.ui.CameraSourcePreview
import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import base.BaseActivity
import nl.wellaria.hdaustria.R

import java.util.concurrent.TimeUnit
import javax.inject.Inject

class QRScanningActivity : BaseActivity(), QrScanView {

    companion object {
        private const val TAG = "QRScanningActivity"

        /**
         * Duration in milliseconds of the circular reveal for the wrong-code and connecting views.
         */
        private const val ANIM_DURATION = 1000

        /**
         * Request code that links requestCameraPermission to its branch in
         * onRequestPermissionsResult.
         */
        private const val HANDLE_CAMERA_PERM = 2
    }

    /**
     * Lets the scanner controller call back into the activity: toasts by translation key,
     * low-storage checks and decoded QR payloads.
     */
    interface ScannerCallback {
        fun onToast(key: String)
        fun onLowStorage()
        fun onDataScanned(data: String)
    }

    /**
     * Created in onCreate before the permission check, so lifecycle forwarding works whether or
     * not the camera permission is granted.
     */
    private var scannerManager: ViewDelegate? = null

    private var presenter: QrScanPresenter? = null
    /**
     * Built in initFadeAnimation as a two-second fade from fully opaque to transparent that keeps
     * its final state.
     */
    private var fadeAnimation : AlphaAnimation? = null

    private val scannerCallback = object : ScannerCallback {
        override fun onToast(key: String) {
            Toast.makeText(this@QRScanningActivity, translator.translateFormat(key), Toast.LENGTH_LONG).show()
        }

        override fun onLowStorage() =
                warnIfLowStorage()

        // Hands the decoded payload to the presenter; if the presenter is not set, the scan is
        // dropped, and Unit keeps the expression body's type.
        override fun onDataScanned(data: String) =
                presenter?.onQrDetected(data) ?: Unit
    }

    @Inject
    lateinit var requestsHelper: RequestsHelper
    override val eventType: String
        get() = "qrcode_page"

    /**
     * What a click means depends on how the list was shown. Without both secret and serial, it
     * came from showRemovableDevices and the click only removes the device. With both, it came
     * from a too-many-devices result, and the click removes the device and then pairs using the
     * scanned code.
     */
    private class DeviceClickCallback(private val secret: String?, private val serial: String?,
                                      private val activity: QRScanningActivity) :
            DeviceListAdapter.DeviceClickListener {
        override fun onDeviceClick(device: DeviceEntry) {
            // If either value is missing, the click takes the remove-only path, so pairDevice
            // never receives a partial secret/serial pair.
            if (secret == null || serial == null) {
                activity.confirmRemoveDialog(device) {
                    activity.presenter?.onDeviceEntrySelected(device)
                }
            } else {
                activity.confirmAndConnect(device, secret, serial)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val components = ExApplication.getComponents()
        // Injection must run before anything reads requestsHelper, which is lateinit and used in
        // showTooManyDevices.
        components.inject(this)

        setup(translator.translateFormat("sg.ui.account.qr.scanner"),
              layoutInflater.inflate(R.layout.qrcode_activity, null, true))

        findViewById<TextView>(ViewIds.maxDevicesDesc).text =
                translator.translateFormat("sg.ui.devices.max.desc")

        findViewById<TextView>(ViewIds.pointToQr).text =
                translator.translateFormat("sg.ui.account.qr.scan")

        findViewById<TextView>(ViewIds.wrongQr).text =
                translator.translateFormat("sg.ui.account.qr.not_accept")

        findViewById<TextView>(ViewIds.success).text =
                translator.translateFormat("sg.ui.account.qr.accept")

        setupToolbar()
        findViewById<TextView>(ViewIds.pointToQr).setCompoundDrawablesWithIntrinsicBounds(null,
                createIcon(this, "e955"), null,
                null)

        val preview = findViewById<CameraSourcePreview>(ViewIds.preview)
        val graphicOverlay = findViewById<GraphicOverlay<BarcodeGraphic>>(ViewIds.overlay)

        // The controller gets the preview, the overlay and the callback; decoded data reaches the
        // presenter only through scannerCallback.
        scannerManager =
                QrScannerController(preview, graphicOverlay, scannerCallback)

        // The presenter receives this activity as its view and lifecycleScope for its coroutine
        // work.
        presenter =
                QrScanningPresenter(ExApplication.getDependencies(), observeLifecycleState(), this, lifecycleScope)

        //check if the activity is starting with permission
        val rc =
                ContextCompat.checkSelfPermission(this@QRScanningActivity, Manifest.permission.CAMERA)

        // If we have permission to access the camera, show camera preview.
        when {
            // A granted permission shows the scanner at once. Otherwise the result arrives later
            // in onRequestPermissionsResult, which calls showScanner on success.
            rc == PackageManager.PERMISSION_GRANTED -> showScanner()

            else -> requestCameraPermission()
        }

        initFadeAnimation()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_qr, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // destroy all resources
        findViewById<CameraSourcePreview>(ViewIds.preview).release()
        presenter?.onDestroy()
        scannerManager?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_info -> {
                val intentToInfo = Intent(this, ScannerInformationActivity::class.java)
                startActivity(intentToInfo)
                // Still delegates to super after starting the info screen, so the return value is
                // whatever the base class gives.
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // The preview is stopped on every pause, before the pause is forwarded to the scanner.
        findViewById<CameraSourcePreview>(ViewIds.preview).stop()
        scannerManager?.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The title is set on every prepare, so the item text comes from the translator rather
        // than the menu resource.
        menu?.findItem(R.id.menu_info)?.title = translator.translateFormat("sg.ui.more.info")
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            HANDLE_CAMERA_PERM -> {
                // An empty grantResults array, as after an interrupted request, counts as a
                // denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "Camera permission granted - initialize the camera source")
                    // we have permission, so create the camera source
                    showScanner()
                    return
                }

                // Without the camera the screen cannot work, so the dialog's only button, which
                // cannot be bypassed by cancelling, closes the activity.
                val listener = DialogInterface.OnClickListener { _, _ -> finish() }

                AlertDialog.Builder(this)
                        .setTitle(translator.translateFormat("sg.ui.account.qr.alert"))
                        .setMessage(translator.translateFormat("sg.ui.account.qr.camera.permission"))
                        .setCancelable(false)
                        .setPositiveButton(translator.translateFormat("sg.ui.action.ok"), listener)
                        .show()
            }

            else -> {
                Log.d(TAG, "Got unexpected permission result: $requestCode")
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                return
            }
        }

    }

    override fun onResume() {
        super.onResume()
        scannerManager?.onResume()
    }

    override fun onStart() {
        super.onStart()
        scannerManager?.onStart()
    }

    override fun onStop() {
        super.onStop()
        scannerManager?.onStop()
    }

    private fun showScanner() {
       // Nothing changes if the controller is missing or createView returns null. On success, the
       // controller's view fills the container and the original preview is hidden.
       scannerManager?.let {
           val view = it.createView(this@QRScanningActivity)
           view?.let {
               findViewById<FrameLayout>(ViewIds.scannerContainer).addView(view,
                       FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                               FrameLayout.LayoutParams.MATCH_PARENT))
               findViewById<FrameLayout>(ViewIds.scannerContainer).visibility = View.VISIBLE
               findViewById<CameraSourcePreview>(ViewIds.preview).visibility = View.GONE
           }
       }
    }
    private fun createDeviceCallback(secret: String?, serial: String?) =
            DeviceClickCallback(secret, serial, this)

    private fun confirmAndConnect(device: DeviceEntry, secret: String, serial: String) {
        confirmRemoveDialog(device) {
            presenter?.pairDevice(device, secret, serial)
        }
    }

    /**
     * Returns null for a detached view, because a circular reveal needs a view attached to a
     * window; callers then skip the animation.
     */
    private fun createRevealAnimation(view: View, animDuration: Int) : Animator? {
        if (!view.isAttachedToWindow) return null

        val centerX = view.width / 2
        val centerY = view.height / 2
        // The radius reaches the corners from the centre: for a 300x200 view, the centre (150,100)
        // gives a radius of about 180.3.
        val finalRadius = Math.hypot(centerX.toDouble(), centerY.toDouble()).toFloat()

        val animation = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0f, finalRadius)
        animation.interpolator = BounceInterpolator()
        animation.duration = (animDuration).toLong()

        return animation
    }

    private fun initFadeAnimation() {
        fadeAnimation = AlphaAnimation(1f, 0f)
        fadeAnimation?.duration = TimeUnit.SECONDS.toMillis(2L)
        fadeAnimation?.fillAfter = true
    }

    private fun requestCameraPermission() {
        val permissions = arrayOf(Manifest.permission.CAMERA)
        Log.w(TAG, "Camera permission is not granted. Requesting permission")
        ActivityCompat.requestPermissions(this@QRScanningActivity, permissions,
                HANDLE_CAMERA_PERM)
    }



    /**
     * Swaps the scan hint for the rejection text and reveals it; it touches views, so
     * showInvalidCode wraps it in runOnUiThread.
     */
    @MainThread private fun showWrongQr() {
        findViewById<TextView>(ViewIds.pointToQr).visibility = View.GONE
        findViewById<TextView>(ViewIds.wrongQr).visibility = View.VISIBLE

        val wrongQrVisibility = createRevealAnimation(findViewById<TextView>(ViewIds.wrongQr), ANIM_DURATION)
        wrongQrVisibility?.start()
    }

    /**
     * Shows the remove confirmation with the device name, or an empty name when it is null. On
     * confirm, the given action runs first and then the device list is hidden.
     */
    fun confirmRemoveDialog(device: DeviceEntry, onConfirm: () -> Unit) {
        DialogsFactory.showRemoveConfirmation(this@QRScanningActivity, device.name.orEmpty(),
                DialogInterface.OnClickListener { _, _ ->
                    onConfirm()
                    findViewById<LinearLayout>(ViewIds.devicesToRemoveContainer).visibility = View.GONE
                })
    }

    override fun showInvalidCode() {
        runOnUiThread {
            showWrongQr()
        }
    }


    /**
     * The secret and serial are captured in the click callback and decide whether a click only
     * removes or removes and pairs. The adapter also receives requestsHelper.currentDevices.
     */
    override fun showTooManyDevices(devices: List<DeviceEntry>, secret: String?, serial: String?) {
        val list = findViewById<LinearLayout>(ViewIds.devicesToRemoveContainer)
        list.visibility = View.VISIBLE

        val adapter = DeviceListAdapter(devices, createDeviceCallback(secret, serial),
                requestsHelper.currentDevices)

        findViewById<RecyclerView>(ViewIds.devicesList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.devicesList).adapter = adapter
    }

    /**
     * The work is posted through runOnUiThread, so the view changes happen on the UI thread
     * whichever thread calls this.
     */
    @MainThread override fun showProgress() {
        runOnUiThread {
            findViewById<TextView>(ViewIds.pointToQr).visibility = View.GONE
            findViewById<TextView>(ViewIds.wrongQr).visibility = View.GONE
            findViewById<RelativeLayout>(ViewIds.connecting).visibility = View.VISIBLE

            val connectingVisibility =
                    createRevealAnimation(findViewById<RelativeLayout>(ViewIds.connecting), ANIM_DURATION)
            connectingVisibility?.start()
        }
    }

    /**
     * Hides the connecting panel and reuses the wrong-code display for connection failures.
     */
    override fun showConnectionError() {
        findViewById<RelativeLayout>(ViewIds.connecting).visibility = View.GONE
        showWrongQr()
    }

    /**
     * Null secret and serial put the device list into remove-only mode.
     */
    override fun showRemovableDevices(devices: List<DeviceEntry>) = showTooManyDevices(devices, null, null)

    /**
     * Hides the connecting panel and shows the success text. It then clears the session and
     * finishes, after a 1200 ms reveal when one can run and otherwise at once.
     */
    override fun showSerialInvalid() {
        findViewById<RelativeLayout>(ViewIds.connecting).visibility = View.GONE

        val animation =
                findViewById<TextView>(ViewIds.success).takeIf(View::isAttachedToWindow)?.let {
                    createRevealAnimation(it, 1200)?.apply {
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                ExApplication.clearSession()
                                finish()
                            }
                        })
                    } ?: return
                }

        findViewById<TextView>(ViewIds.success).visibility = View.VISIBLE
        // Without an animation, the same session clear and finish happen immediately, so both
        // paths close the screen.
        animation?.run {
            start()
        } ?: run {
            ExApplication.clearSession()
            finish()
        }
    }

    //check if the device reports low storage
    fun warnIfLowStorage() {
        // Registering a null receiver only reads the sticky broadcast; a non-null intent means the
        // storage-low broadcast is currently in effect.
        val stickyIntent =
                registerReceiver(null as BroadcastReceiver?, IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW))

        if (stickyIntent != null) {
            Toast.makeText(this, translator.translateFormat("sg.ui.account.qr.low_storage"), Toast.LENGTH_LONG).show()
            Log.w(TAG, translator.translateFormat("sg.ui.account.qr.low_storage"))
        }
    }

    override fun showAccessDenied() {
        // show Login activity
        LoginActivity.start(this, -1)
    }

}
