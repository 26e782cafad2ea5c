/*
 * Live TV screen: it inflates its layout, finds the live TV view, pager and tabs, then sets up the
 * live TV view as a grid with this fragment as its AssetEventListener. Selecting an asset opens it
 * as playable through ComponentNavigator, and position changes are ignored.
 */
package app.livetv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.base.ui.ComponentNavigator
import app.base.ui.TopComponentFragment
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.components.LiveTvComponent
import app.norvator.tv.norvator.tvapi.tv.LiveTvView
import app.ui.getScreenName
import com.google.android.material.tabs.TabLayout
import nl.wellaria.hdaustria.R

class LiveTvFragment : TopComponentFragment<LiveTvComponent>(), AssetEventListener {

    /**
     * Assigned in onViewCreated; reading these earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var liveTvView: LiveTvView
    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout

    private fun initLiveTvView() {
        // The view lifecycle owner ends at onDestroyView, not when the fragment itself is
        // destroyed.
        liveTvView.setup(this, viewLifecycleOwner, AdapterType.GRID, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_livetv, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        liveTvView = view.findViewById(R.id.live_tv_view)
        viewPager = view.findViewById(R.id.livetv_collection_view_pager)
        tabLayout = view.findViewById(R.id.livetv_collection_tabs)

        // Must come after the lookups above, since setup uses liveTvView.
        initLiveTvView()
    }

    override fun onDestroyView() {
        // Detached before super so the pager no longer holds its adapter once the view is gone.
        viewPager.adapter = null
        super.onDestroyView()
    }

    /**
     * Intentionally empty: this screen does not react to position changes.
     */
    override fun onPositionChanged(viewHolderPosition: Int) {
    }

    override fun onAssetSelected(asset: ShortAsset) {
        // Every asset opened from this screen is marked playable.
        ComponentNavigator.openAsset(requireContext(), requireContext().getScreenName(), asset, isPlayable = true)
    }

    companion object

}
