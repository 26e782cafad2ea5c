/*
 * Holds a channel name and an initialized flag; channelName is private and never assigned here, so
 * getChannelName always returns null, and the setup and attach entry points have empty bodies.
 */
package app.di

import android.content.Context
import androidx.fragment.app.FragmentManager
import io.reactivex.Maybe
import app.prefs.UserPrefs as Preferences
import tracking.ScreenNamed

object ChannelStore {

    private var channelName: String? = null

    var isInitialized = false
    @JvmName("initialized") fun isInitialized() = isInitialized

    fun getChannelName(): String? = channelName

    @JvmStatic
    fun setup(context: Context, enabled: Boolean) {
    }

    @JvmStatic
    fun attachFragments(context: Context, supportFragmentManager: FragmentManager) {
    }

    @JvmStatic
    fun attachView(context: Context, sharedPrefs: Preferences, destroyEvent: Maybe<Boolean>, view: ScreenNamed) {
    }
}
