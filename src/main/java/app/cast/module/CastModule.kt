/*
 * Supplies cast-related objects: a CastContext, a route selector, the media router, cast state, an
 * event flow and a controller, plus checks on feature flags and Play services. No method throws
 * when cast setup fails. A CastContext failure is logged and yields null, and a failure to build
 * the cast category is logged and yields a selector without that category. The only state held is
 * the log tag.
 */
package app.cast.module

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import app.config.FeatureConfig
import app.cast2.CastState
import app.cast2.CastViewRepository
import app.cast2.castState
import app.cast.ui.DelegatingStopMarkerFlow
import app.common.Translator
import app.prefs.UserPrefs
import app.ui.isGooglePlayAvailable
import chromecast.CastController
import chromecast.ChromecastManager
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastContext
import kotlinx.coroutines.flow.MutableSharedFlow

class CastModule {

    /**
     * Returns null in three cases: when casting is disabled, when Play services are unavailable,
     * or when getSharedInstance throws. Callers must handle the null.
     */
    fun createCastContext(
        application: Application,
        enabled: Boolean,
    ): CastContext? {
        if (enabled && application.isGooglePlayAvailable) {
            try {
                return CastContext.getSharedInstance(application.applicationContext)
            } catch (e: Exception) {
                Log.e(TAG, "CastContext failed to be instantiated.")
            }
        }
        return null
    }

    fun provideCastState(
        repository: CastViewRepository,
    ): LiveData<CastState> = repository.castState

    /**
     * Each call wraps a new MutableSharedFlow created with the default parameters, meaning no
     * replay and no extra buffer.
     */
    fun provideEventFlow(): DelegatingStopMarkerFlow =
        DelegatingStopMarkerFlow(MutableSharedFlow())

    fun isFlavorEnabled(flavorConstantsKt: FeatureConfig): Boolean {
        return flavorConstantsKt.isFeatureCasting
    }

    /**
     * Both the casting and Chromecast flags must be set, whereas isFlavorEnabled checks only the
     * casting flag.
     */
    fun isFlavorCastSupported(flavorConstantsKt: FeatureConfig): Boolean {
        return flavorConstantsKt.isFeatureCasting && flavorConstantsKt.isFeatureChromecast
    }

    fun isPlayServicesAvailable(application: Application): Boolean {
        return application.isGooglePlayAvailable
    }

    /**
     * If categoryForCast throws, the error is logged and the selector is built without any control
     * category.
     */
    fun createRouteSelector(sharedPrefs: UserPrefs): MediaRouteSelector {
        val builder = MediaRouteSelector.Builder()
        try {
            builder.addControlCategory(
                CastMediaControlIntent.categoryForCast(
                    sharedPrefs.castAppId ?: ""
                )
            )
        } catch (e: Exception) {
            Log.e(TAG, "category for casting cannot be determined.")
        }
        return builder.build()
    }

    fun provideMediaRouter(application: Application): MediaRouter {
        // MediaRouter.getInstance returns the router shared by the whole process, not a new one
        // per call.
        return MediaRouter.getInstance(application)
    }

    fun provideCastHelper(
        application: Application,
        translator: Translator,
        flavorConstants: FeatureConfig
    ): CastController {
        // A new ChromecastManager is built on every call, so sharing one instance is left to the
        // caller.
        return ChromecastManager(application, translator, flavorConstants)
    }

    companion object {
        private const val TAG = "CastControllerModule"
    }
}
