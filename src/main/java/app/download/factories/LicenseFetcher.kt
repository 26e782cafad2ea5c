/*
 * Downloads an offline Widevine licence for a format on the IO dispatcher and returns its key set
 * with the remaining licence duration, or null on failure. Failures are logged and announced
 * through downloadNotificationEvent. A new OfflineLicenseHelper is built for each call and
 * released in the finally block.
 */
package app.download.factories

import android.util.Log
import app.norvator.tv.norvator.model.download_to_go.DrmData
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.OfflineLicenseHelper
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import download.togo.bridge.StringStateFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LicenseFetcher(
    private val httpDataSourceFactory: DefaultHttpDataSource.Factory,
    private val downloadNotificationEvent: StringStateFlow,
) {

    private fun createOfflineLicenseHelper(licenceUrl: String): OfflineLicenseHelper {
        // Passing false for forceDefaultLicenseUrl lets a licence URL carried in the content's DRM
        // data take precedence over licenceUrl. The empty map adds no extra key request
        // parameters.
        return OfflineLicenseHelper.newWidevineInstance(
            licenceUrl,
            false,
            httpDataSourceFactory,
            mapOf(),
            DrmSessionEventListener.EventDispatcher()
        )
    }

    suspend fun fetchDrmData(
        licenceUrl: String,
        format: Format,
    ): DrmData? = withContext(Dispatchers.IO) {
        Log.d("Dtg", " license URL: $licenceUrl")

        val  offlineLicenseHelper = createOfflineLicenseHelper(licenceUrl)

        var keySetId: ByteArray? = null
        // This is only a starting value, because a null key set returns null and the duration is
        // never used.
        var licenceDurationSec = -1L
        try {
            // Any exception is printed and swallowed, so keySetId stays null and the finally block
            // reports the failure.
            keySetId = offlineLicenseHelper.downloadLicense(format)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (keySetId == null ) {
                Log.e("Dtg", "[LICENSE] Unable to retrieve license")
                 downloadNotificationEvent.emit("Unable to retrieve license")
            } else {
                // first is the licence duration and second is the playback duration. Only first is
                // kept.
                val licenceDuration = offlineLicenseHelper.getLicenseDurationRemainingSec(keySetId)

                Log.d("Dtg", "License downloaded successfully, keySet: ${keySetId.asList()}")
                licenceDurationSec = licenceDuration.first
            }
            // The helper is released last because the duration query above still needs it.
            offlineLicenseHelper.release()
        }
        keySetId?.let { DrmData(it, licenceDurationSec) }
    }
}
