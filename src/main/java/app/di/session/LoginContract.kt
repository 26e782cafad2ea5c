/*
 * Launches the TV API login screen and reports whether it finished with RESULT_OK. An optional
 * authentication function and the force-login flag travel as intent extras.
 */
package app.di.session

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity

class LoginContract(val forceLogIn: Boolean = false) : ActivityResultContract<AuthenticationFunction?, Boolean>() {
    override fun createIntent(context: Context, function: AuthenticationFunction?) =
            Intent(context, TvApiLoginActivity::class.java).apply {
                // The function extra is added only when one is given.
                function?.let {
                    putExtra("key_extra_function", function)
                }
                putExtra("key_extra_force_login", forceLogIn)

            }

    /**
     * Any other result code, including a cancel, maps to false.
     */
    override fun parseResult(resultCode: Int, intent: Intent?) = resultCode == Activity.RESULT_OK
}

/** The same contract under the name the purchase screen uses. */
typealias LoginActivityContract = LoginContract
