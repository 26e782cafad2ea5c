/*
 * Hosts the GDPR consent screens in one container: a main configure fragment and a details
 * fragment for each consent opened through showMessage. The main fragment is shown first and again
 * whenever the flow resets. The caller's Source, passed as an int extra, picks the icon handed to
 * the main fragment. Closing, either through ProvisionCallback or by pressing back at the first
 * fragment, starts a provision sync, returns RESULT_OK and finishes.
 */
package app.norvator.tv.norvator.gdpr

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import analytics2.TrackedEvent
import app.asset.ActivityViewModelStoreProvider
import app.asset.AppViewModelFactoryProvider
import app.consent.GdprConfigureFragment
import gdpr.settings.GdprConfigureFragment as ConsentDetailsFragment
import app.provision.isFirstFragment
import app.provision.ProvisionCallback
import app.provision.ProvisionViewModel
import app.ui2.UiUtils
import nl.wellaria.hdaustria.R

class GdprConfigureActivity : AppCompatActivity(), TrackedEvent, ProvisionCallback {

    companion object Launcher {
        
        private const val kBackButton = "backButton"
        
        /**
         * Stores the source's rawValue under the backButton key, and the source property reads it
         * back through fromRawValue.
         */
        fun createIntent(context: Context, source: Source): Intent {
            val intent = Intent(context, GdprConfigureActivity::class.java)
            intent.putExtra(kBackButton, source.rawValue)
            return intent
        }
    }
    
    enum class Source(val rawValue: Int) {
        POPUP(0),
        SETTINGS(1);
        
        val icon: String
        get() = when (this) {
            POPUP -> "e953"
            SETTINGS -> "e91b"
        }
        
        companion object {
            /**
             * Any unknown value maps to POPUP, and so does the default 0 used when the extra is
             * missing.
             */
            fun fromRawValue(value: Int) : Source = when (value) {
                1 -> SETTINGS
                else -> POPUP
            }
        }
    }
    
    /**
     * Each call replaces the container's fragment and pushes a new back stack entry.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .addToBackStack(null)
            .replace(R.id.container, fragment)
            .commit()
    }
    
    override fun reset() {
        showFragment(GdprConfigureFragment.newInstance(source.icon))
    }
    
    /**
     * The sync is started on the activity-scoped view model before the result is set and the
     * activity finishes.
     */
    override fun close() {
        viewModel.launchProvisionSync()
        setResult(RESULT_OK)
        finish()
    }
    
    private val source : Source by lazy { Source.fromRawValue(intent.getIntExtra(kBackButton, 0)) }
    
    private val viewModel: ProvisionViewModel by ViewModelLazy(
        ProvisionViewModel::class,
        ActivityViewModelStoreProvider(this),
        AppViewModelFactoryProvider
    )
    
    override val eventType get() = ""
    
    override fun showMessage(consentId : String) {
        showFragment(ConsentDetailsFragment.newInstance(consentId))
    }
    
    override fun onBackPressed() {
        // Back from a deeper fragment shows a fresh main fragment instead of popping the stack.
        // Back closes the flow only when isFirstFragment reports true.
        if (!isFirstFragment(supportFragmentManager)) {
            reset()
        }
        else {
            close()
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setContentView(R.layout.gdpr_configure_activity)
        
        val orientation = resources.configuration.orientation
        
        // Tablets follow the sensor. A phone that is not in portrait is locked to portrait, and a
        // phone already in portrait keeps its current requested orientation.
        when {
            UiUtils.isTablet(this) -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            orientation != Configuration.ORIENTATION_PORTRAIT -> requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        
        // After recreation the fragment manager restores the stacked fragments, so the main
        // fragment is added only on first creation.
        if (savedInstanceState==null) {
            showFragment(GdprConfigureFragment.newInstance(source.icon))
        }
    }
}
