/*
 * Forwards straight to the splash screen and finishes, so it never shows its own layout.
 */
package app.norvator.tv.norvator.playback.chromecast

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.norvator.tv.norvator.login.splash.SplashActivity
import analytics2.TrackedEvent

class PhantomPlayerActivity : AppCompatActivity(), TrackedEvent {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launchSplash()
    }

    private fun launchSplash() {
        startActivity(Intent(this, SplashActivity::class.java))
        finish()
    }

    override val eventType: String get() = "chromecast_notification"

    /**
     * Returning false keeps this pass-through screen out of tracking, despite its event type.
     */
    override val isTracked: Boolean get() = false
}
