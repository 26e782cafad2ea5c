package app.norvator.tv.norvator.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.activity.BaseActivity
import app.devices2.DeviceListAdapter
import app.login.pairing.ActivityPairView
import app.login.pairing.PairView
import app.login2.LoginActions
import app.login2.LoginTypeResolver
import app.login2.LoginTypeView
import app.members.MembersResultContract
import app.messaging.FirebaseInitializer
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.login.qr.QRScanningActivity
import app.norvator.tv.norvator.model.common.RetryOSDData
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.response.MergedProvisionModel
import drasavo.DrasaVoDialog
import javax.inject.Inject
import nl.wellaria.hdaustria.R

/**
 * Sign-in screen of the older API. It offers the login types, hands their results to the login
 * flow, lets the user free a device slot when too many devices are paired, shows the free
 * registration and the member choice, and finishes with RESULT_OK once the session is ready.
 */
class LoginActivity : BaseActivity(), LoginTypeView {

    @Inject
    lateinit var loginController: LoginActions

    @Inject
    lateinit var firebaseInitializer: FirebaseInitializer

    private var progress: ProgressBar? = null
    private var chooser: AlertDialog? = null
    private var backFromBackground = false

    /** The pairing side of the flow: a saved pair goes on to the login, a refused one back to the choice. */
    val pairView: PairView = object : ActivityPairView(this) {
        override fun setBusy(busy: Boolean) = setProgressVisible(busy)

        override fun onDismiss() = onLoginFailed()

        override fun finishPairing(isManual: Boolean) = loginController.showLoginDialog(isManual, true)

        override fun returnPairHash(h: PairHash) = showChooseLoginType(loginController.getLoginTypes())
    }

    override fun isLoginHandlingActivity() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExApplication.appComponent().inject(this)
        setContentView(R.layout.login_activity_layout)
        progress = ProgressBar(this).also {
            addContentView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        findViewById<View>(R.id.devices_to_remove_container).visibility = View.GONE
        supportFragmentManager.fragments.filterIsInstance<DrasaVoDialog>().forEach { it.presenter = loginController }
        backFromBackground = intent.getBooleanExtra(EXTRA_BACK_FROM_BACKGROUND, false)
        if (savedInstanceState != null) return
        when {
            backFromBackground -> loginController.setLoadingVisible(true)
            intent.getBooleanExtra(EXTRA_ONLY_LOGIN, false) -> loginController.showLoginDialog(true, true)
            intent.getBooleanExtra(EXTRA_WITH_OPTIONS, false) -> loginController.loginOrLogout()
            else -> loginController.showLoginDialog(intent.getBooleanExtra(EXTRA_KEEP_SESSION, false), true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        loginController.onActivityResult(requestCode, resultCode, data) { setProgressVisible(true) }
    }

    private fun openLoginType(type: LoginType) {
        startActivityForResult(Intent(this, LoginTypeResolver(translator).getActivityClass(type)), REQ_LOGIN_TYPE)
    }

    override fun setProgressVisible(visible: Boolean) {
        progress?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override suspend fun checkCanProceed(): Boolean = DialogsFactory.showConfirmationDialog(this)

    override fun showChooseLoginType(possibleTypes: List<LoginType>, autoSelect: Boolean) {
        setProgressVisible(false)
        if (autoSelect && possibleTypes.size == 1) return openLoginType(possibleTypes[0])
        chooser?.dismiss()
        val adapter = LoginItemAdapter(this, android.R.layout.simple_list_item_1, possibleTypes, LoginTypeResolver(translator))
        chooser = AlertDialog.Builder(this)
            .setTitle(translator.translateFormat("sg.ui.action.signin"))
            .setAdapter(adapter) { _, which -> openLoginType(possibleTypes[which]) }
            .setOnCancelListener { onLoginFailed() }
            .apply {
                // Pairing by QR code is offered beside the login types where the flavor has it.
                if (ExApplication.dependencies().flavorConstants().isQrPair) {
                    setNeutralButton(translator.translateFormat("sg.ui.account.qr.scanner")) { _, _ ->
                        startActivityForResult(Intent(this@LoginActivity, QRScanningActivity::class.java), REQ_SCAN_QR)
                    }
                }
            }
            .show()
    }

    override fun showDevices(devices: List<DeviceEntry>, pinHash: String) {
        setProgressVisible(false)
        val container = findViewById<View>(R.id.devices_to_remove_container)
        findViewById<TextView>(R.id.login_title_text).text = translator.translateFormat("sg.ui.devices.max.desc")
        container.visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.listDevices).apply {
            layoutManager = LinearLayoutManager(this@LoginActivity)
            adapter = DeviceListAdapter(devices, object : DeviceListAdapter.DeviceClickListener {
                override fun onDeviceClick(deviceEntry: DeviceEntry) {
                    DialogsFactory.showRemoveConfirmation(this@LoginActivity, deviceEntry.name.orEmpty()) { _, _ ->
                        container.visibility = View.GONE
                        loginController.onDeviceSelected(deviceEntry, pinHash)
                    }
                }
            }, null)
        }
    }

    override fun showRetryDialog(data: RetryOSDData) {
        setProgressVisible(false)
        DialogsFactory.showRetryDialog(this, translator.translateFormat(data.message)) { data.retryAction() }
    }

    override fun onLoginFailed() = setInteractive(false)

    override fun onLoginSuccess() = firebaseInitializer.initialize()

    override fun onProvisionLoaded(merged: MergedProvisionModel) {
        setProgressVisible(false)
        val links = merged.branding?.operatorWebLinks.orEmpty()
        DrasaVoDialog.newInstance(links["freeRegistration"], links["freeRegistrationInfo"],
            merged.system.parameters?.welcomeImage, backFromBackground)
            .also { it.presenter = loginController }
            .show(supportFragmentManager, DrasaVoDialog::class.java.simpleName)
    }

    /** The flow is over: with a usable session the screen closes with RESULT_OK, otherwise cancelled. */
    override fun setInteractive(interactive: Boolean) {
        setResult(if (interactive) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        finish()
    }

    override fun isActive() = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    /** The chosen member comes back under the member-result code, as MembersActivity's "id_key" extra. */
    override fun showMemberSelection() {
        startActivityForResult(MembersResultContract().createIntent(this, "ACTION_CHOOSE_MEMBER_FORCED"), REQ_MEMBER)
    }

    companion object {
        // The request codes LoginPresenter.onActivityResult tells apart.
        private const val REQ_LOGIN_TYPE = 2
        private const val REQ_MEMBER = 4
        private const val REQ_SCAN_QR = 5

        private const val EXTRA_KEEP_SESSION = "login_keep_session"
        private const val EXTRA_WITH_OPTIONS = "login_with_options"
        private const val EXTRA_ONLY_LOGIN = "login_only_login"
        private const val EXTRA_BACK_FROM_BACKGROUND = "login_back_from_background"

        /** Over the current screen, when the app comes back to the front without a login. */
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java)
                .putExtra(EXTRA_BACK_FROM_BACKGROUND, true)
                .addFlags(if (context is Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        fun start(activity: Activity, requestCode: Int, fromStartup: Boolean = false) {
            activity.startActivityForResult(Intent(activity, LoginActivity::class.java)
                .putExtra(EXTRA_KEEP_SESSION, fromStartup), requestCode)
        }

        fun startForResult(activity: Activity, requestCode: Int, isMainAuth: Boolean) {
            activity.startActivityForResult(Intent(activity, LoginActivity::class.java)
                .putExtra(EXTRA_KEEP_SESSION, isMainAuth), requestCode)
        }

        /** After a logout: log out what is left, then offer the login types; [onlyLogin] goes straight to the login. */
        fun startLoginWithOptions(activity: Activity, requestCode: Int, onlyLogin: Boolean = false) {
            activity.startActivityForResult(Intent(activity, LoginActivity::class.java)
                .putExtra(EXTRA_WITH_OPTIONS, true)
                .putExtra(EXTRA_ONLY_LOGIN, onlyLogin), requestCode)
        }
    }
}
