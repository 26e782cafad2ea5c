/*
 * Decides whether Google Play services are usable and caches the first answer for the instance's
 * lifetime. When neither the FCM nor the Chromecast feature is enabled, it reports true without
 * checking. Otherwise it asks GoogleApiAvailability. On a user-resolvable error it shows the
 * library's error dialog over the held activity, and that activity is finished if the dialog is
 * cancelled.
 */
package app.asset

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import app.config.FeatureConfig
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Checks if google play services are installed.
 * @return if google play services are enabled
 */
class PlayServicesChecker(
        private val flavorConstants: FeatureConfig,
        private val activity: Activity? = null
) {

    /**
     * Null until the first isPlayServicesEnabled call; after that the stored result is returned
     * even if availability later changes.
     */
    private var googlePlayServicesEnabled: Boolean? = null

    private val PLAY_SERVICES_RESOLUTION_REQUEST = 9000

    private fun checkPlayServices(context: Context): Boolean {

        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context)
        if (resultCode == ConnectionResult.SUCCESS) {
            return true
        }
        // SERVICE_INVALID never triggers the dialog, and without an activity a failure just
        // returns false.
        if (googleApiAvailability.isUserResolvableError(resultCode) && resultCode != ConnectionResult.SERVICE_INVALID && activity != null) {
            googleApiAvailability.showErrorDialogFragment(
                    getActivity()!!,
                    resultCode,
                    PLAY_SERVICES_RESOLUTION_REQUEST
            ) { finishActivity(it) }
        }
        return false
    }

    private fun finishActivity(di: DialogInterface) {
        getActivity()?.finish()
    }

    fun isPlayServicesEnabled(context: Context): Boolean {
        if (googlePlayServicesEnabled != null) return googlePlayServicesEnabled as Boolean

        googlePlayServicesEnabled = if (!flavorConstants.isFeatureFcm && !flavorConstants.isFeatureChromecast) {
            true
        } else {
            checkPlayServices(context)
        }
        return googlePlayServicesEnabled as Boolean
    }

    fun getActivity(): Activity? = activity
}
