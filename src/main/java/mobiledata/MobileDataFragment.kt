/*
 * Screen for mobile data settings, with a Wi-Fi-only switch and a list of usage levels. Once the
 * view exists it builds a MobileDataPresenter and acts as that presenter's UsageView. A switch
 * change goes to the presenter, which saves it and calls back updateWifiOnly to redraw. A level
 * change comes back through refreshOptions. Leaving the screen with the switch off notifies the
 * host when it is a TvApiDetailsActivity.
 */
package mobiledata

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BackPressHandler
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import base.BaseToolbarFragment
import nl.wellaria.hdaustria.R

class MobileDataFragment : BaseToolbarFragment(), UsageView, BackPressHandler {
    override val contentLayoutRes: Int? = R.layout.mobile_data_usage_fragment

    private lateinit var presenter: UsagePresenter
    override val title: String by lazy { translator.translateFormat("sg.ui.mobiledata.title") }
    private lateinit var adapter: UsageAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is created here rather than in onCreate because its callbacks touch views
        // that must already exist.
        presenter = MobileDataPresenter(this, sharedPrefs, translator, analyticsTracker)
        val context = view.context
        setupViews(context)
    }

    private fun setupViews(context: Context) {
        requireView().findViewById<TextView>(app.di.ViewIds.sectionTitle).text = translator.translateFormat("sg.ui.mobiledata.section.title")
        requireView().findViewById<TextView>(app.di.ViewIds.wifiDescription).text = translator.translateFormat("sg.ui.mobiledata.wifi.desc")

        requireView().findViewById<SwitchCompat>(app.di.ViewIds.wifiSwitch).setOnCheckedChangeListener { b, isChecked -> onWifiSwitchChanged(b, isChecked) }
        requireView().findViewById<SwitchCompat>(app.di.ViewIds.wifiSwitch).textOff = translator.translateFormat("sg.ui.mobiledata.wifi.only")
        requireView().findViewById<SwitchCompat>(app.di.ViewIds.wifiSwitch).textOn = translator.translateFormat("sg.ui.mobiledata.wifi.only")
        requireView().findViewById<SwitchCompat>(app.di.ViewIds.wifiSwitch).text = translator.translateFormat("sg.ui.mobiledata.wifi.only")

        requireView().findViewById<RecyclerView>(app.di.ViewIds.recyclerView).layoutManager = LinearLayoutManager(context)

        adapter = UsageAdapter(presenter)
        requireView().findViewById<RecyclerView>(app.di.ViewIds.recyclerView).adapter = adapter

        // The listener is already attached above. If the stored value differs from the switch's
        // current state, this assignment also reaches presenter.setWifiOnly.
        requireView().findViewById<SwitchCompat>(app.di.ViewIds.wifiSwitch).isChecked = presenter.isWifiOnly()
        applyWifiOnlyState(presenter.isWifiOnly())
    }

    private fun applyWifiOnlyState(wifiOnly: Boolean) {
        adapter.setWifiOnly(wifiOnly)
        // Wi-Fi-only mode dims the usage list to half opacity.
        requireView().findViewById<RecyclerView>(app.di.ViewIds.recyclerView).alpha = if (wifiOnly) 0.5f else 1f
    }

    private fun onWifiSwitchChanged(b: CompoundButton, isChecked: Boolean) {
        presenter.setWifiOnly(isChecked)
    }

    override fun updateWifiOnly(wifiOnly: Boolean) {
        // Setting the value the switch already holds does not fire its listener again, so the
        // round trip through the presenter ends here.
        requireView().findViewById<SwitchCompat>(app.di.ViewIds.wifiSwitch).isChecked = wifiOnly
        applyWifiOnlyState(wifiOnly)
    }

    override fun refreshOptions() {
        // The level is read again from the presenter, which loads it from preferences.
        adapter.setSelectedType(presenter.getSelectedType())
    }

    override fun onDestroyView() {
        val activity = requireActivity()
        val switch = requireView().findViewById<SwitchCompat>(app.di.ViewIds.wifiSwitch)
        // The switch is read before super.onDestroyView, while the view still exists.
        if (!switch.isChecked && activity is TvApiDetailsActivity) {
            activity.onWifiOnlyDisabled()
        }
        super.onDestroyView()
    }

    override fun getScreenName(): String = "mobile_data_usage_page"

}
