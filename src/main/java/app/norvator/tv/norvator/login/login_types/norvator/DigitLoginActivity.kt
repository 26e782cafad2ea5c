/*
 * Shows a pairing-code screen on top of BaseLoginActivity, focusing one field with the keyboard
 * open and sending the code to the presenter once it is exactly four characters long. Typing
 * clears any earlier error and tries to submit, and the Enter key tries too. When onContentReady
 * is called, the incorrect-PIN message is shown on the same layout.
 */
package app.norvator.tv.norvator.login.login_types.norvator

import android.view.KeyEvent
import app.eldavex.addTextChangeListener
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.zenvoto.api.BaseLoginActivity
import nl.wellaria.hdaustria.R
import screenutils.DateUtils2

class DigitLoginActivity : BaseLoginActivity() {

    override val eventType: String = "digitlogin_page"

    /**
     * These getters call findViewById on every access instead of caching, so they only work once
     * the layout has been inflated.
     */
    private val pairing_code_edit_text get() = findViewById<TextInputEditText>(R.id.pairing_code_edit_text)
    private val pin_layout get() = findViewById<TextInputLayout>(R.id.pin_layout)
    private val pairing_description get() = findViewById<TextView>(R.id.pairing_description)

    override fun getLayoutId(): Int {
        return R.layout.digit_login_activity
    }

    override fun getActivityTitle(): String {
        return translator.translate("sg.ui.action.login.pairing")
    }

    override fun initViews() {
        setupInputField(pairing_code_edit_text)

        pairing_code_edit_text.let {
            it.hint = translator.translate("sg.ui.action.login.pairing")
            it.requestFocus()
            DateUtils2.showKeyboard(it)
            // Each edit clears the error and retries submission, so the fourth character submits
            // without any key press.
            it.addTextChangeListener {
                pin_layout.error = null
                pin_layout.isErrorEnabled = false
                submitPairingCode()
            }

            it.setImeActionLabel(translator.translate("sg.ui.action.ok"), KeyEvent.KEYCODE_ENTER)
            // Consumes the action only on an Enter key-down while the field is shown and the code
            // was actually submitted; otherwise it returns false and normal IME handling goes on.
            it.setOnEditorActionListener { view, actionId, event ->
                event != null && event.keyCode == KeyEvent.KEYCODE_ENTER &&
                        event.action == KeyEvent.ACTION_DOWN && view.isShown &&
                        submitPairingCode()
            }
        }

        pairing_description.text = translator.translate("sg.ui.signin.mob.pairing.desc")
    }

    override fun onContentReady() {
        pin_layout.apply {
            error = translator.translate("sg.ui.pin.status.incorrect")
            isErrorEnabled = true
        }
    }

    //return true if submitted
    private fun submitPairingCode(): Boolean {
        val digits = pairing_code_edit_text.text.toString()
        // Only an exact length submits: "1234" calls identify and returns true, while "123" or
        // "12345" return false and send nothing.
        if (digits.length == MAX_CODE_LENGTH) {
            presenter.identify(digits)
            return true
        }
        return false
    }

    companion object {
        private const val MAX_CODE_LENGTH = 4
    }
}
