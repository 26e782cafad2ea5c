/*
 * Full-screen dialog offering free registration: it shows a translated banner and texts and opens
 * a web view for registration or a more-info link. URLs and a background flag come from the
 * arguments Bundle built by newInstance and are read back through getters. Close and login clicks
 * go through presenter, which is set from outside and may be null. Each onStart loads the banner,
 * binds views and blocks the back key.
 */
package drasavo

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.drasaVo.DrasaVoWebViewActivity
import app.eldavex.setStrikeThrough
import app.common.Translator
import app.image.loadImageWithOptions
import kotlinx.coroutines.launch
import app.login2.LoginActions
import nl.wellaria.hdaustria.R
import nl.wellaria.hdaustria.R.id as ResourceIds

class DrasaVoDialog : DialogFragment() {

    /**
     * Injected in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var translator: Translator

    private val registrationUrl: String?
        get() = arguments?.getString(REGISTRATION_URL_ARGUMENT)

    private val moreUrl: String?
        get() = arguments?.getString(MORE_URL_ARGUMENT)

    private val bannerUrl: String?
        get() = arguments?.getString(BANNER_URL_ARGUMENT)

    var presenter: LoginActions? = null

    private fun getDeviceSpecificUrl(): String {
        // Asks the login repository for the pair code variant that matches the tablet resource
        // flag.
        return ExApplication.dp().loginRepository().getPairCode2(resources.getBoolean(R.bool.is_tablet))
    }

    private fun onRegisterClick(view: View) {
        // The pair code is appended directly after the registration URL, with no separator.
        openRegistration(registrationUrl + getDeviceSpecificUrl())
    }

    private fun onInfoLinkClick(view: View) {
        ExApplication.dp().analytics().trackStart()
        // Does nothing when no more URL was given; the link is hidden then anyway, also when it is
        // blank.
        moreUrl?.let {
            openRegistration(it)
        }
    }

    private fun openRegistration(url: String) {
        val intent = Intent(context, DrasaVoWebViewActivity::class.java)
        intent.putExtra("drasaVoUrl", url)
        // Request code under which the hosting activity receives the registration result
        activity?.startActivityForResult(intent, 3)
    }

    private fun loadBanner(url: String?) {
        // Skips loading when the fragment is detached; the view is looked up again inside the
        // coroutine because it may be gone by then.
        if (context == null) return
        lifecycleScope.launch {
            // A null URL stays null and is passed on to the image loader.
            val translated = url?.let { translator.translateSuspend(it) }
            view?.findViewById<ImageView>(ResourceIds.background_image)?.let {
                it.loadImageWithOptions(translated)
            }
        }
    }

    private fun bindViews() {
        view?.findViewById<ImageView>(ResourceIds.close_button)?.let {
            it.setOnClickListener { view -> onCloseClick(view) }
        }
        view?.findViewById<TextView>(ResourceIds.bottom_login_text)?.let {
            it.setOnClickListener { view -> onLoginClick(view) }
        }
        view?.findViewById<AppCompatButton>(ResourceIds.register_button)?.let {
            it.setOnClickListener { view -> onRegisterClick(view) }
        }
        view?.findViewById<TextView>(ResourceIds.information_link)?.let {
            it.setStrikeThrough()
            it.visibility = if (moreUrl.isNullOrBlank()) View.GONE else View.VISIBLE
            it.text = translator.translateFormat("sg.ui.freereg.link")
            it.setOnClickListener { v -> onInfoLinkClick(v) }
        }
        view?.findViewById<TextView>(ResourceIds.information_text)?.let {
            it.text = translator.translateFormat("sg.ui.freereg.desc")
        }
        // Second lookup of the register button sets only its translated text; its click listener
        // was set above.
        view?.findViewById<AppCompatButton>(ResourceIds.register_button)?.let {
            it.text = translator.translateFormat("sg.ui.freereg.button")
        }
        view?.findViewById<TextView>(ResourceIds.bottom_login_text)?.let {
            it.text = translator.translateFormat("sg.ui.freereg.login.bottom")
        }
        view?.findViewById<TextView>(ResourceIds.title_text)?.let {
            it.text = translator.translateFormat("sg.ui.freereg.title")
        }
    }

    private fun onCloseClick(view: View) {
        ExApplication.dp().analytics().trackExit()

        // After a return from background the login state is cleared; otherwise the login dialog is
        // shown again with both flags false.
        if(arguments?.getBoolean(IS_BACK_FROM_BACKGROUND_ARGUMENT) == true) {
            presenter?.clearLoginState()
        } else {
            presenter?.showLoginDialog(false, false)
        }

        // Dismiss runs after the presenter call, whether or not presenter is set.
        dismiss()
    }

    private fun onLoginClick(view: View) {
        ExApplication.dp().analytics().trackUnfavorite()
        presenter?.showLoginDialog(true)
    }

    companion object Factory {

        private const val REGISTRATION_URL_ARGUMENT = "REGISTRATION_URL_ARGUMENT"
        private const val MORE_URL_ARGUMENT = "MORE_URL_ARGUMENT"
        private const val BANNER_URL_ARGUMENT = "BANNER_URL_ARGUMENT"
        private const val IS_BACK_FROM_BACKGROUND_ARGUMENT = "IS_BACK_FROM_BACKGROUND_ARGUMENT"

        @JvmStatic
        fun newInstance(
            registrationUrl: String?,
            moreUrl: String?,
            bannerUrl: String?,
            isBackFromBackground: Boolean
        ): DrasaVoDialog {

            val fragment = DrasaVoDialog()
            // Arguments kept in the Bundle are restored by the framework when the fragment is
            // recreated, unlike constructor fields.
            val args = Bundle().apply {
                putBoolean(IS_BACK_FROM_BACKGROUND_ARGUMENT, isBackFromBackground)
                putString(REGISTRATION_URL_ARGUMENT, registrationUrl)
                putString(MORE_URL_ARGUMENT, moreUrl)
                putString(BANNER_URL_ARGUMENT, bannerUrl)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before onStart, where bindViews reads translator.
        ExApplication.component().inject(this)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the dialog attaches the view itself.
        return inflater.inflate(R.layout.free_registration_dialog_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to fill the screen in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        loadBanner(bannerUrl)
        bindViews()

        // Returning true for KEYCODE_BACK consumes the key, so back does not dismiss; every other
        // key is handled normally.
        dialog?.setOnKeyListener { _: DialogInterface, keyCode: Int, _: KeyEvent ->
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> true
                else -> false
            }
        }
        // Runs on every onStart, so returning to the dialog tracks again, as loadBanner and
        // bindViews also rerun.
        ExApplication.dp().analytics().trackSessionStart()
    }
}
