package app.login2

import app.common.Translator
import app.norvator.tv.norvator.login.LoginType
import app.norvator.tv.norvator.login.login_types.norvator.DigitLoginActivity
import app.norvator.tv.norvator.login.login_types.norvator.PassLoginActivity
import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginMsisdnActivity
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity

/**
 * Provides human-readable labels for login types
 * and the Activity class to launch for each of them.
 */
class LoginTypeResolver(private val translator: Translator): LoginTypeLabelProvider {

    /**
     * Human-readable name for a login type, used in the login-type selection dialog.
     */
    override fun getLabel(type: LoginType): String = when (type) {
        // No else branch, so adding a LoginType fails to compile until it has a label here.
        LoginType.SSO -> translator.translateFormat("sg.ui.sso.button.login")
        LoginType.SMS -> translator.translateFormat("sg.ui.signin.sms.long")
        LoginType.DIGIT_LOGIN -> translator.translateFormat("sg.ui.action.login.pairing")
        LoginType.PASS_LOGIN -> translator.translateFormat("sg.ui.action.login.loginpass")
    }

    /**
     * Returns the Activity class to launch for credential-collection screens.
     */
    fun getActivityClass(type: LoginType): Class<*> = when (type) {
        // Must cover the same types as getLabel, so every listed type can be launched.
        LoginType.SSO -> SSOLoginActivity::class.java
        LoginType.SMS -> SmsLoginMsisdnActivity::class.java
        LoginType.DIGIT_LOGIN -> DigitLoginActivity::class.java
        LoginType.PASS_LOGIN -> PassLoginActivity::class.java
    }
}
