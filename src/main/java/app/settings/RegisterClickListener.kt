/*
 * Handles a click by starting TvApiLoginActivity from the fragment's context with the Register
 * authentication function.
 */
package app.settings

import android.view.View
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity

class RegisterClickListener(private val fragment: TvApiSettingsFragment) : View.OnClickListener {
    /**
     * requireContext throws if the fragment is detached.
     */
    override fun onClick(v: View) {
        // The remaining flags keep their default values
        with(TvApiLoginActivity) { fragment.requireContext().start(AuthenticationFunction.Register) }
    }
}
