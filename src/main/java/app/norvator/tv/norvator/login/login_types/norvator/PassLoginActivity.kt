/*
 * Builds a username-and-password login screen on top of BaseLoginActivity. Sign-up and
 * password-reset buttons appear only for non-empty flavor URLs and open them in WebPageActivity.
 * Editing either field clears the error on the login layout. Pressing Enter in the password field
 * routes through the login button's click handler, which passes both field texts to the presenter.
 * When onContentReady is called, the wrong-credentials message is shown on the login layout.
 */
package app.norvator.tv.norvator.login.login_types.norvator

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import app.norvator.tv.norvator.webpage.WebPageActivity
import app.eldavex.addTextChangeListener
import android.widget.Button
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import app.zenvoto.api.BaseLoginActivity
import nl.wellaria.hdaustria.R
import screenutils.DateUtils2

class PassLoginActivity : BaseLoginActivity() {

    override val eventType: String = "passlogin_page"

    private val login_layout get() = findViewById<TextInputLayout>(R.id.login_layout)
    private val login_edit_text get() = findViewById<EditText>(R.id.login_edit_text)
    private val password_edit_text get() = findViewById<EditText>(R.id.password_edit_text)
    private val login_button get() = findViewById<Button>(R.id.login_button)
    private val create_account_button get() = findViewById<Button>(R.id.create_account_button)
    private val forgotten_password_button get() = findViewById<Button>(R.id.forgotten_password_button)

    override fun getLayoutId(): Int {
        return R.layout.pass_login_activity
    }

    override fun getActivityTitle(): String {
        return translator.translate("sg.ui.action.login.loginpass")
    }

    override fun initViews() {
        // An empty URL leaves the button's visibility and click handling untouched, so nothing
        // here shows it or gives it a target.
        if (flavorConstants.createAccountUrl.isNotEmpty()) {
            create_account_button.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    openWebPage(flavorConstants.createAccountUrl)
                }
            }
        }

        if (flavorConstants.forgotPasswordUrl.isNotEmpty()) {
            forgotten_password_button.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    openWebPage(flavorConstants.forgotPasswordUrl)
                }
            }
        }

        setupInputField(login_edit_text)
        login_edit_text.apply {
            requestFocus()
            DateUtils2.showKeyboard(this)
            // Both fields clear the shared error, so the wrong-credentials message disappears as
            // soon as the user edits either value.
            addTextChangeListener { clearError() }
        }

        password_edit_text.apply {
            addTextChangeListener { clearError() }
            setImeActionLabel(translator.translate("sg.ui.action.ok"), KeyEvent.KEYCODE_ENTER)
            // An Enter key-down triggers the same handler as tapping login and consumes the event;
            // any other action, or a null event, returns false so the IME behaves as usual.
            setOnEditorActionListener { v, actionId, event ->
                val isEnterClick = (
                        event != null && event.keyCode == KeyEvent.KEYCODE_ENTER &&
                                event.action == KeyEvent.ACTION_DOWN
                        )
                if (isEnterClick) login_button.callOnClick()
                isEnterClick
            }
        }

        // Reads both fields at click time, so Enter and a tap always submit the current text.
        login_button.setOnClickListener {
            presenter.trackEvent(
                    login_edit_text.text.toString(),
                    password_edit_text.text.toString())
        }

        // Labels and hints are set whether or not the related button was made visible above.
        create_account_button.text = translator.translate("sg.ui.signin.register.button")
        password_edit_text.hint = translator.translate("sg.ui.password.label")
        login_button.text = translator.translate("sg.ui.action.login")
        login_edit_text.hint = translator.translate("sg.ui.action.login")

        forgotten_password_button.text = translator.translate("sg.ui.signin.password.forgot.short")
    }

    /**
     * Reuses login_layout, the same layout that clearError resets, so the next edit removes this
     * message.
     */
    override fun onContentReady() {
        login_layout.apply {
            error = translator.translate("sg.ui.signin.wrong_username_password")
            isErrorEnabled = true
        }
    }

    private fun clearError() {
        login_layout.error = null
        login_layout.isErrorEnabled = false
    }

    private fun openWebPage(url: String) {
        WebPageActivity.start(this, url)
    }

    /**
     * initViews runs only after super.onCreate, so the findViewById getters above query views once
     * the base setup is done.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }
}
