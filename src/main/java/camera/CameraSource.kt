/*
 * Wraps the Play services vision CameraSource. Its private constructor means instances come only
 * from the nested Builder, whose setters forward to the library builder and return the same
 * Builder for chaining.
 */
package camera

import android.content.Context
import android.view.SurfaceHolder
import com.google.android.gms.vision.Detector

/**
 * The camera that feeds the QR detector: the Play-services vision camera, under the builder calls
 * the scanner makes.
 */
class CameraSource private constructor(private val source: com.google.android.gms.vision.CameraSource) {

    /**
     * The library's IOException is passed on when the camera cannot be opened, and the camera
     * permission must already be granted.
     */
    fun start(holder: SurfaceHolder) {
        source.start(holder)
    }

    fun stop() = source.stop()

    fun release() = source.release()

    class Builder(context: Context, detector: Detector<*>) {
        private val builder = com.google.android.gms.vision.CameraSource.Builder(context, detector)

        fun setFacing(facing: Int) = apply { builder.setFacing(facing) }

        fun setRequestedPreviewSize(width: Int, height: Int) = apply { builder.setRequestedPreviewSize(width, height) }

        fun setRequestedFps(fps: Float) = apply { builder.setRequestedFps(fps) }

        fun setFocusMode(mode: String) = apply { builder.setFocusMode(mode) }

        fun build() = CameraSource(builder.build())
    }
}
