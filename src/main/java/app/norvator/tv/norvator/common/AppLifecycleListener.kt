/*
 * Turns process lifecycle events into a foreground/background flag: ON_STOP emits true and
 * ON_START emits false through appStateEvent, each launched on the supplied scope. On start, if
 * flavorConstants.isDrasaVo is set and the user is not logged in, the login screen is started
 * first, over whichever activity the application reports as current.
 */
package app.norvator.tv.norvator.common

import android.app.Activity
import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.error_reporter.CrashActivity
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.base.ui.BooleanFlowDelegate
import app.config.FeatureConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.prefs.UserPrefs

class AppLifecycleListener(
    private val application: Application,
    private val flavorConstants: FeatureConfig,
    private val sharedPrefs: UserPrefs,
    private val scope: CoroutineScope,
    private val appStateEvent: BooleanFlowDelegate
) : LifecycleObserver {

    private fun AppCompatActivity.showLoginScreen() {
        LoginActivity.start(this)
    }

    /**
     * True only for a non-null AppCompatActivity that is not the login, splash or crash screen, so
     * login is never stacked on itself or shown over those screens.
     */
    private fun Activity?.shouldShowLoginPrompt() =
        this != null && this !is LoginActivity && this !is SplashActivity && this !is CrashActivity && this is AppCompatActivity

    private fun promptLoginForCurrentActivity() {
        val activity = (application as ExApplication).getCurrentActivity()
        if (activity.shouldShowLoginPrompt()) {
            (activity as? AppCompatActivity)?.showLoginScreen()
        }
    }

    private fun dispatchAppState(inBackground: Boolean) {
        // The callback does not suspend; it launches the emit and returns at once. true means
        // background, false means foreground.
        scope.launch { appStateEvent.emit(inBackground) }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() = dispatchAppState(true)

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        // The login check runs before the foreground flag is emitted, and the flag is emitted
        // whether or not login was started.
        if (flavorConstants.isDrasaVo && !sharedPrefs.isLoggedIn()) {
            promptLoginForCurrentActivity()
        }
        dispatchAppState(false)
    }
}
