/*
 * Forwards any click to TvApiSettingsFragment.startLogin with the held fragment.
 */
package app.settings

import android.view.View

class ButtonClickListener(private val fragment: TvApiSettingsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        TvApiSettingsFragment.startLogin(fragment)
    }
}
