package app.norvator.tv.norvator.login.login_types.sms.activities

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import base.BaseActivity
import smslogin.SmsLoginPresenter
import smslogin.SmsLoginView

/**
 * The common part of the two SMS login screens: the presenter, the number typed or detected, and
 * the presenter's answers. A detected number goes to [onMsisdnEntered], a challenge id to
 * [openCodeScreen], which by default takes it as the new challenge of this screen.
 */
abstract class BaseLoginActivity : BaseActivity(), SmsLoginView {

    lateinit var presenter: SmsLoginPresenter

    var smsLoginPresenter: SmsLoginPresenter
        get() = presenter
        set(value) {
            presenter = value
        }

    var phoneNumber: String = ""
    var hintShowed = false
    var extraRawMsisdn: String? = null
    lateinit var errorAlertDialog: AlertDialog

    open val pageName: String get() = ""

    override val eventType: String get() = pageName

    protected fun setupContent(title: String?, view: View?) = setup(title, view)

    /** The number screen reads these back in its restoreState. */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("SmsLoginMsisdnActivity.extraPhoneNumber", phoneNumber)
        outState.putBoolean("SmsLoginMsisdnActivity.extraHintShowed", hintShowed)
    }

    override fun showPhoneNumber(phoneNumber: String) = onMsisdnEntered(phoneNumber)

    override fun showChallengeId(challengeId: String) = openCodeScreen(challengeId)

    override fun shouldFetchMsisdn() = true

    open fun onMsisdnEntered(rawMsisdn: String) {}

    open fun openCodeScreen(encryptedMsisdn: String) = onEncryptedMsisdnReceived(encryptedMsisdn)

    open fun onEncryptedMsisdnReceived(encryptedMsisdn: String) {}
}
