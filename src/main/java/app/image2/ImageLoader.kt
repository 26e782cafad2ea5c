/*
 * Loads a bitmap from a local file path or an https URL, downsampled for the display width.
 * loadBitmap first checks that the source is usable and fetches a remote source to a local file
 * through FileDownloader with retries. It then decodes that file in two passes and deletes it only
 * when it was downloaded, so local files are never deleted. Call it off the main thread.
 */
package app.image2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.webkit.URLUtil
import app.hardware.DeviceInfo2
import java.io.File

object ImageLoader {

    private const val RETRY_COUNT = 3

    private fun downloadIfRemote(fileDownloader: FileDownloader, source: String?): String? =
        if (isRemoteUrl(source))
            source?.let {
                fileDownloader.downloadFile(source, RETRY_COUNT)
            }
        else
            source


    /**
     * An https source counts as available without any network check; any other non-null string is
     * treated as a local path and must exist on disk.
     */
    private fun isSourceAvailable(source: String?): Boolean =
        if (source == null)
            false
        else if(!URLUtil.isHttpsUrl(source))
            File(source).exists()
        else
            true

    private fun isRemoteUrl(source: String?) = URLUtil.isHttpsUrl(source)

    private fun decodeSampledBitmap(localPath: String, reqWidth: Int): Bitmap? {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // Bounds-only pass: fills outWidth without allocating pixels, so the sample size can be
        // chosen before the real decode.
        BitmapFactory.decodeFile(localPath, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(localPath, options)
    }


    /**
     * DO NOT EXECUTE ON MAIN THREAD
     */
    @JvmStatic
    fun loadBitmap(fileDownloader: FileDownloader, source: String?, deviceInfo: DeviceInfo2): Bitmap? {
        if (isSourceAvailable(source)) {
            val localFilePath = downloadIfRemote(fileDownloader, source)
            localFilePath?.let {
                val bitmap = decodeSampledBitmap(it, deviceInfo.displayMetrics.widthPixels)
                if (isRemoteUrl(source)) {
                    fileDownloader.deleteFile(it)
                }
                return bitmap
            }
        }

        return null
    }

    fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int
    ): Int {
        val width = options.outWidth

        var inSampleSize = 1

        // Doubles while the scaled width still reaches reqWidth, e.g. width 4000 and reqWidth 1080
        // give 1, 2, 4 (4000, 2000, 1000), so the result is 4.
        while (reqWidth <= width / inSampleSize) {
            inSampleSize *= 2
        }

        return inSampleSize
    }
}
