/*
 * Drives the parental guidance screen, which has a switch for the age limit and a spinner of ages.
 * onViewCreated first draws a default state and then observes the view model. When the first
 * parental settings arrive, the screen closes if parental control is disabled. Otherwise it
 * applies the stored age and only then attaches the switch and spinner listeners. Each user change
 * shows the progress bar and calls the view model, and the LiveData results hide the bar and
 * update the controls.
 */
package app.parental

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.createViewModelLazy
import app.asset.FragmentProvider2
import app.asset.ViewModelFactoryProvider
import app.asset.ViewModelStoreGetter
import app.asset.observeLiveData
import app.base.ui.BackPressHandler
import app.di.ViewIds
import base.BaseToolbarFragment
import nl.wellaria.hdaustria.R

class ParentalGuidanceFragment : BaseToolbarFragment(), BackPressHandler {
    private val viewModel: ParentalGuidanceViewModel by createViewModelLazy(
        ParentalGuidanceViewModel::class,
        ViewModelStoreGetter(FragmentProvider2(this)),
        ViewModelFactoryProvider
    )

    /**
     * These are the defaults that setupSpinner draws once: the switch is off and the age container
     * and progress bar are hidden until settings arrive.
     */
    private var enabled = false
    private var isLoading = false
    override val title by lazy { getTranslator().translate("sg.ui.parentalguidance.title") }
    override val contentLayoutRes: Int? = R.layout.pg_activity_layout

    private lateinit var spinnerArrayAdapter: ArrayAdapter<Int>

    override val eventType: String get() = "parentalguidance_page"

    override fun handleBackPress(): Boolean {
        return super<BackPressHandler>.handleBackPress()
    }

    private fun getTracker() = analyticsTracker

    /**
     * Runs first in onViewCreated because it initializes the lateinit spinnerArrayAdapter, which
     * selectSpinnerLevel and the item listener both read. The adapter lists ages 1 to 18, so age
     * 12 sits at position 11.
     */
    private fun setupSpinner() {
        updateSwitchAndAge(enabled)
        view?.findViewById<View>(ViewIds.progress_bar)!!.visibility =
            if (isLoading) View.VISIBLE else View.GONE
        spinnerArrayAdapter = ArrayAdapter(requireContext(), R.layout.pg_spinner_dropdown_item, viewModel.getLevels())
        spinnerArrayAdapter.setDropDownViewResource(R.layout.pg_spinner_dropdown_item)
        view?.findViewById<AppCompatSpinner>(ViewIds.age_spinner)!!.apply {
            adapter = spinnerArrayAdapter
        }
    }

    private fun setupSpinnerListener(level: Int) {
        // The stored level is selected before the listener is assigned. The listener then saves
        // whichever item the user picks.
        selectSpinnerLevel(level)
        view?.findViewById<AppCompatSpinner>(ViewIds.age_spinner)!!.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, p3: Long) {
                    // getItem returns the age itself, not the position, so picking position 11
                    // saves level 12. The progress bar stays visible until selectedLevel or
                    // onError answers.
                    spinnerArrayAdapter.getItem(pos)?.let {
                        setLoadingVisible(true)
                        getTracker().trackProgress(it)
                        viewModel.saveLevel(it)
                    }
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {
                    // nop
                }
            }
    }

    /**
     * setOnCheckedChangeListener replaces any earlier listener, so repeated settings updates leave
     * a single listener on the switch.
     */
    private fun setupSwitchListener() {
        view
            ?.findViewById<SwitchCompat>(ViewIds.parental_guidance_switch)!!
            .setOnCheckedChangeListener { btn, switch -> onSwitchChanged(btn, switch) }
    }

    /**
     * The progress bar stays visible until getCheckEnabled delivers the saved state or onError
     * fires.
     */
    private fun onSwitchChanged(v: CompoundButton, isChecked: Boolean) {
        view?.findViewById<View>(ViewIds.progress_bar)!!.visibility = View.VISIBLE
        getTracker().setDebugMode(isChecked)
        viewModel.updateCheckEnabled(isChecked)
        setLoadingVisible(true)
    }

    private fun onLevelSelected(newLevel: Int) {
        // Levels 0 and -1 mean the limit is off. For example, age 12 turns the switch on and shows
        // the age container, while 0 turns it off.
        finishLoading(newLevel != 0 && newLevel != -1)

        setupSpinnerListener(newLevel)
        setupSwitchListener()
    }

    private fun updateSwitchAndAge(enabled: Boolean) {
        view?.findViewById<SwitchCompat>(ViewIds.parental_guidance_switch)!!.isChecked = enabled
        view?.findViewById<View>(ViewIds.minimal_age_container)!!.visibility =
            if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * Each observer handles one kind of result from the view model. Only the settings observer,
     * through onLevelSelected, attaches the input listeners.
     */
    private fun observeViewModel() {
        observeLiveData(viewModel.getSelectedLevel()) {
            selectSpinnerLevel(it)
            setLoadingVisible(false)
        }
        observeLiveData(viewModel.getCheckEnabled()) {
            finishLoading(it)
        }
        observeLiveData(viewModel.getParentalSettings()) {
            val newLevel = it.parentalGuidanceAge
            // When parental control is disabled, the screen is left instead of showing the
            // controls.
            if (!it.parentalControlEnabled) {
                showFeatureUnavailableAndExit()
            } else {
                onLevelSelected(newLevel)
            }
        }
        observeLiveData(viewModel.getOnError()) {
            notifyFeatureUnavailable()
        }
    }

    /**
     * Sets isChecked to the confirmed state. CompoundButton notifies its listener only when the
     * state actually changes.
     */
    private fun finishLoading(enabled: Boolean) {
        view?.findViewById<View>(ViewIds.progress_bar)!!.visibility = View.GONE
        updateSwitchAndAge(enabled)
    }

    /**
     * getPosition yields -1 for an age outside 1 to 18, such as 0.
     */
    private fun selectSpinnerLevel(level: Int) {
        view?.findViewById<AppCompatSpinner>(ViewIds.age_spinner)!!
            .setSelection(spinnerArrayAdapter.getPosition(level), true)
    }

    fun setLoadingVisible(enabled: Boolean) {
        view?.findViewById<View>(ViewIds.progress_bar)!!.visibility =
            if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * Shows the same translated message as notifyFeatureUnavailable, then also navigates back.
     */
    private fun showFeatureUnavailableAndExit() {
        Toast.makeText(requireContext(), getTranslator().translate("sg.ui.parentalcontrol.feature_use"), Toast.LENGTH_SHORT)
            .show()
        navigateBackDelayed()
    }

    private fun notifyFeatureUnavailable() {
        setLoadingVisible(false)
        Toast.makeText(requireContext(), getTranslator().translate("sg.ui.parentalcontrol.feature_use"), Toast.LENGTH_SHORT)
            .show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSpinner()
        observeViewModel()

        this.view?.findViewById<SwitchCompat>(ViewIds.parental_guidance_switch)!!.text =
            getTranslator().translate("sg.ui.parentalguidance.title")
        this.view?.findViewById<TextView>(ViewIds.minimal_age_label)!!.text =
            getTranslator().translate("sg.ui.account.parentalguidance.age")
    }
}
