/*
 * Shows a screen while the device is offline, and closes it as soon as the view model reports a
 * connection. When offline mode is enabled, a downloads button reveals the fragment container and
 * shows the downloads list inside it. Back hides that list again. The Starter opens the screen for
 * a result from an Activity, or in a new task from any other context.
 */
package app.norvator.tv.norvator.no_connection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelLazy
import app.asset.ActivityViewModelStoreProvider
import app.asset.AppViewModelFactoryProvider
import app.eldavex.setTextOrHide
import app.base.ui.ComponentNavigator.showDownloads
import app.factories.ConnectionViewModel
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ds.network.NetworkReceiver
import analytics2.TrackedEvent
import nl.wellaria.hdaustria.R

class NoConnectionActivity : AppCompatActivity(), TrackedEvent {

    private var additionalStatsParams: Map<String, String>? = null
    private var frameLayout: FrameLayout? = null
    /**
     * The view model is scoped to this activity's ViewModelStore and built by the app-wide
     * factory.
     */
    private val viewModel: ConnectionViewModel by ViewModelLazy(
        ConnectionViewModel::class,
        ActivityViewModelStoreProvider(this),
        AppViewModelFactoryProvider
    )

    /**
     * Only a true value closes the screen; a false report leaves it open.
     */
    private val callback = NetworkReceiver.ConnectionListener { hasConnection ->
        if (hasConnection) {
            finish()
        }
    }

    /**
     * Both this value and accessEventName are copied from eventType when the object is built, so
     * they equal "noconnection_page".
     */
    private val pageId = eventType

    private val accessEventName = eventType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ExApplication.appComponent().injectActivity(this)

        setContentView(R.layout.no_connection_layout_activity)

        bindViews()

        // This runs after bindViews and passes the activity lifecycle along with the finishing
        // callback.
        observeConnection()
    }

    private fun bindViews() {
        frameLayout = findViewById(R.id.fragment_container)

        findViewById<Button>(R.id.my_downloads).apply {
            val downloadLabel = viewModel.downloadLabel
            setOnClickListener { openDownloads(downloadLabel) }
            setTextOrHide(downloadLabel)
            // setTextOrHide runs first, so the button stays visible only if offline mode is
            // enabled and that call left it visible.
            isVisible = viewModel.isOfflineEnabled() && isVisible
        }

        findViewById<TextView>(R.id.network_no_connection_text).text = viewModel.noConnectionTitle
        findViewById<TextView>(R.id.no_connection_desc_text).let {
            it.isVisible = viewModel.isOfflineEnabled()
            it.text = viewModel.offlineLabel
        }
    }

    private fun observeConnection() {
        viewModel.observeConnection(callback, lifecycle)
    }

    /**
     * The container must be made visible before the fragment is shown, or the downloads list stays
     * hidden.
     */
    private fun openDownloads(label: String?) {
        frameLayout?.visibility = View.VISIBLE
        supportFragmentManager.showDownloads(label)
    }

    /**
     * super is not called, so back never finishes this screen. It only closes the downloads
     * overlay and pops its fragment.
     */
    override fun onBackPressed() {
        if (frameLayout?.isVisible == true) {
            frameLayout?.visibility = View.GONE
            supportFragmentManager.popBackStack()
        }
    }

    companion object Starter {
        fun start(context: Context) {
            val intent = Intent(context, NoConnectionActivity::class.java)
                .apply { flags = Intent.FLAG_ACTIVITY_NO_ANIMATION }
            // From an Activity, the request code is 1234. Any other context needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity, so it is added to the no-animation
            // flag.
            if (context is Activity) {
                // we got activity register for result
                context.startActivityForResult(intent, 1234)
            } else {
                // we got context new task
                context.startActivity(intent.apply { flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK })
            }
        }
    }

    override val eventType get() = "noconnection_page"

    /**
     * This returns null unless additionalStatsParams has been set.
     */
    override val params: Map<String, String>? get() = additionalStatsParams
}
