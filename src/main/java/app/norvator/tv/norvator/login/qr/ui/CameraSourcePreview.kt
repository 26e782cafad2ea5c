/*
 * Starts a camera source on its own SurfaceView only once two things both hold: a start was
 * requested and the preview surface exists. Whichever comes second, start or surfaceCreated,
 * triggers the camera through startIfReady, which then clears the request. Stop halts the camera
 * but keeps it for a later start, while release frees it and drops the reference. Layout stretches
 * every child over the whole view.
 */
package app.norvator.tv.norvator.login.qr.ui

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import camera.CameraSource
import java.io.IOException

/**
 * Shows the camera picture under its overlay. The camera starts once the preview surface exists.
 */
class CameraSourcePreview(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    private val surfaceView = SurfaceView(context)
    private var cameraSource: CameraSource? = null
    private var startRequested = false
    private var surfaceAvailable = false

    init {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceAvailable = true
                // A start that fails from this surface callback is only logged; through start, the
                // same IOException reaches its caller instead.
                try {
                    startIfReady()
                } catch (e: IOException) {
                    Log.e("CameraSourcePreview", "Could not start camera source.", e)
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                surfaceAvailable = false
            }
        })
        addView(surfaceView, 0)
    }

    @Throws(IOException::class, CameraNotFoundException::class)
    fun start(cameraSource: CameraSource, overlay: GraphicOverlay<*>) {
        // This check runs before any state changes, so on a device without a camera the overlay
        // and the source stay untouched.
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) throw CameraNotFoundException()
        overlay.clear()
        this.cameraSource = cameraSource
        startRequested = true
        startIfReady()
    }

    fun stop() {
        cameraSource?.stop()
    }

    fun release() {
        cameraSource?.release()
        cameraSource = null
    }

    private fun startIfReady() {
        if (startRequested && surfaceAvailable) {
            cameraSource?.start(surfaceView.holder)
            startRequested = false
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (i in 0 until childCount) getChildAt(i).layout(0, 0, right - left, bottom - top)
    }
}
