/*
 * Shows the member list screen by wiring a toolbar, a grid RecyclerView and an adapter to a view
 * model scoped to the activity, so other fragments in that activity share its state. States
 * collected from the view model's flow drive the progress bar and adapter updates, and errors
 * close the activity. Each mode change rebuilds the items and cross-fades the toolbar and logo.
 * Adapter callbacks record analytics, then either open the member editor or finish the activity
 * with the chosen member id as its result.
 */
package app.members

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.members.MemberAdapterModel
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.di.ViewIds
import app.ui.spaceQuadruple
import app.asset.AnalyticsHolder
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import app.decoration.SpacingItemDecoration
import app.common.Translator

class MembersListFragment : Fragment() {
    @Inject
    lateinit var translator: Translator
    private val viewModel by viewModels<MembersViewModel>({ requireActivity() }) { ExApplication.instance.getViewModelFactory() }

    private val adapterCallback = object : MemberListAdapter.MemberListCallback() {
        override fun onChooseClick() {
            analytics.trackReminderSet()
            viewModel.setChooseFlag(true)
        }

        override fun onEditMemberClick(member: Member, sharedAvatar: View, sharedEdit: View) {
            viewModel.setMemberToEdit(member)

            analytics.trackFavorite()

            MemberEditFragment.showIn(parentFragmentManager, R.id.fragment_container, sharedAvatar, sharedEdit)
        }

        override fun onMemberClick(id: String) {
            analytics.trackChannelList()
            finishWithResult(id)
        }

        override fun onAddMemberClick() {
            // The member to edit is cleared with null before the editor opens without
            // shared-element views.
            viewModel.setMemberToEdit(null)

            analytics.trackOnboarding()

            MemberEditFragment.showIn(parentFragmentManager, R.id.fragment_container)
        }
    }

    // Checks the lowest bit of the mode flags
    private val isEditing: Boolean
        get() = (viewModel.mode.value!! and 1) != 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection runs before inflation so translator is set by the time onViewCreated launches
        // the title lookup.
        ExApplication.appComponent.inject(this)
        return inflater.inflate(R.layout.fragment_members, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A new adapter is created in each onViewCreated, so it is detached here from the
        // RecyclerView being torn down.
        requireView().findViewById<RecyclerView>(ViewIds.ID_RECYCLER_VIEW).adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toolbar = requireView().findViewById<TopComponentToolbar>(ViewIds.ID_TOOLBAR)

        toolbar.setUp(onBackBtnClick = {
            requireActivity().onBackPressed()
        })

        val adapter = MemberListAdapter(adapterCallback)

        // The title translation suspends, so the adapter is attached only after the title is set,
        // in a scope cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            requireView().findViewById<TopComponentToolbar>(ViewIds.ID_TOOLBAR).setTitle(translator.translateSuspend("sg.ui.member.manage"))
            requireView().findViewById<RecyclerView>(ViewIds.ID_RECYCLER_VIEW).adapter = adapter.apply {
                rebuildItems(false)
            }
        }

        val layoutManager = GridLayoutManager(requireContext(), 1)
        requireView().findViewById<RecyclerView>(ViewIds.ID_RECYCLER_VIEW).layoutManager = layoutManager

        requireView().findViewById<RecyclerView>(ViewIds.ID_RECYCLER_VIEW).addItemDecoration(SpacingItemDecoration(requireContext().spaceQuadruple, insideHorizontalPadding = requireContext().resources.getDimensionPixelSize(R.dimen.spaceDouble)))

        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // isEditing is true when bit 0 of mode is clear. Mode 2 gives 2 and 1 = 0, so the
                // first item spans all columns. Mode 3 gives 1, so it takes one column. The !!
                // throws if mode has no value yet.
                return if (position == 0 && isEditing) layoutManager.spanCount else 1
            }
        }

        // LiveData also delivers its current value on observe, so a set mode toggles once at
        // startup.
        viewModel.mode.observe(viewLifecycleOwner, Observer {
            toggleEditMode(adapter, layoutManager)
        })

        val memberModelViewState = viewModel.memberModelViewState
        // Collection is suspended while the view lifecycle is below RESUMED, so states are not
        // applied to a paused screen.
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            memberModelViewState.collect { state ->
                requireView().findViewById<View>(ViewIds.ID_PROGRESS_BAR).visibility = when (state) {
                    is ViewState.Loading -> View.VISIBLE
                    else -> View.GONE
                }

                when (state) {
                    is ViewState.Loading -> {}
                    is ViewState.Populated -> updateAdapter(adapter, layoutManager, state.data)
                    is ViewState.NorvatorError -> {
                        // Both error kinds close the hosting activity and only log the cause.
                        requireActivity().finish()
                        Log.d(TAG, "NorvatorError: ${state.norvatorError}")
                    }
                    is ViewState.ThrowableError -> {
                        requireActivity().finish()
                        Log.d(TAG, "ThrowableError: ${state.throwable}")
                    }
                }
            }
        }
    }

    private fun toggleEditMode(adapter: MemberListAdapter, layoutManager: GridLayoutManager) {
        // The new edit state is the inverse of isEditing, which means it is true when bit 0 of
        // mode is set.
        val editModeNext = !isEditing

        adapterCallback.isEditMode = editModeNext
        adapter.rebuildItems(true)

        // In edit mode the toolbar fades in and the logo fades out; otherwise the roles swap.
        val fadeInId = if(editModeNext) ViewIds.ID_TOOLBAR else ViewIds.ID_LOGO
        val fadeOutId = if(!editModeNext) ViewIds.ID_TOOLBAR else ViewIds.ID_LOGO
        val fadeIn = requireView().findViewById<View>(fadeInId)
        val fadeOut = requireView().findViewById<View>(fadeOutId)
        crossFadeViews(fadeIn, fadeOut)

        // Jumps to the top so the first item, whose span depends on mode, is in view.
        layoutManager.scrollToPositionWithOffset(0, 0)
    }

    private fun crossFadeViews(fadeIn: View, fadeOut: View) {
        // The fade-in starts only in this 150 ms fade-out's end action, so the swap takes about
        // 300 ms and the two views never show together.
        fadeOut.animate()
                .alpha(0f)
                .setInterpolator(FastOutSlowInInterpolator())
                .setDuration(150)
                .withEndAction {
                    swapViewsAnimated(fadeOut, fadeIn)
                }
    }

    private fun swapViewsAnimated(fadeOut: View, fadeIn: View) {
        fadeOut.visibility = View.GONE

        // Alpha is reset to 0 before the view is shown, so it starts transparent even if an
        // earlier fade left it opaque.
        fadeIn.alpha = 0f
        fadeIn.visibility = View.VISIBLE
        fadeIn.animate()
                .alpha(1f)
                .setInterpolator(FastOutSlowInInterpolator())
                .setDuration(150)
    }

    private fun updateAdapter(adapter: MemberListAdapter, layoutManager: GridLayoutManager, data: MemberAdapterModel) {
        adapter.updateFromModel(data)

        // The column count is the resource value capped by the number of member items, and never
        // below 1. With a resource of 3, two members give 2 columns and no members give 1.
        layoutManager.spanCount = maxOf(1, minOf(
                requireContext().resources.getInteger(R.integer.members_span_count),
                adapter.countMemberItems()
        ))
    }

    private fun finishWithResult(id: String) {
        val activity = requireActivity()
        // The result is stored before finish so it is in place when the activity closes.
        MembersResult.setMemberResult(activity, id)
        activity.finish()
    }

    private val analytics get() = AnalyticsHolder.analytics

    companion object {
        private val TAG = MembersListFragment::class.simpleName

        @JvmStatic
        fun show(fm: FragmentManager, containerIdRes: Int): Unit {
            // replace removes any fragment already in the container, and commit schedules the
            // transaction instead of running it at once.
            fm.beginTransaction().replace(containerIdRes, MembersListFragment()).commit()
        }
    }
}
