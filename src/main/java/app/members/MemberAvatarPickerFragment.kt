/*
 * Shows a grid of member icons and writes the tapped one into the activity-scoped
 * MembersViewModel, so the choice outlives this fragment once it pops itself off the back stack.
 * show replaces the given container and adds the transaction to the back stack under the class's
 * simple name. Injection runs in onCreateView, before onViewCreated uses translator to set the
 * toolbar title. The view model is fetched in onViewCreated, and its filteredMemberIcons state
 * then drives both the progress bar and the adapter.
 */
package app.members

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.Translator
import app.decoration.SpacingItemDecoration
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import javax.inject.Inject
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R

class MemberAvatarPickerFragment : Fragment() {

    companion object {
        private val TAG = MemberAvatarPickerFragment::class.simpleName
        val tag get() = TAG

        @JvmStatic
        fun show(fm: FragmentManager, containerId: Int) {
            fm.beginTransaction()
                .replace(containerId, MemberAvatarPickerFragment(), tag)
                .addToBackStack(tag)
                .commit()
        }
    }

    @Inject
    lateinit var translator: Translator
    private lateinit var viewModel: MembersViewModel

    /**
     * A tap stores the icon as the chosen avatar, clears the initial-avatar flag and pops back;
     * viewModel is lateinit, so this relies on taps arriving only after onViewCreated has assigned
     * it.
     */
    val adapter = MemberAdapter(object : MemberAdapter.OnMemberClickListener {
        override fun onMemberClick(memberIcon: MemberIcon) {
            with(viewModel) {
                setChosenAvatar(memberIcon)
                setIsInitialAvatar(false)
            }
            parentFragmentManager.popBackStack()
        }
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection has to finish before onViewCreated, whose title coroutine reads translator.
        ExApplication.appComponent
            .inject(this)

        return inflater.inflate(R.layout.fragment_member_avatar_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Scoped to the activity rather than this fragment, so the chosen avatar is kept after
        // this screen is popped.
        viewModel = ViewModelProvider(
            requireActivity(),
            ExApplication.viewModelFactory
        ).get(MembersViewModel::class.java)

        requireView().findViewById<TopComponentToolbar>(ViewIds.toolbar)
                .setupBackButton(onBackCallBack = ::onBackClicked)

        // The title comes from a suspend translation, so the toolbar is looked up again once that
        // call returns.
        lifecycleScope.launch {
            this@MemberAvatarPickerFragment.view?.findViewById<TopComponentToolbar>(ViewIds.toolbar)!!.setTitle(
                translator.translateArgsSuspend("sg.ui.member.avatar")
            )
        }

        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            // The column count is read from an integer resource, so it can differ between
            // configurations.
            layoutManager =
                GridLayoutManager(
                    requireContext(),
                    requireContext().resources.getInteger(R.integer.members_span_count)
                )
            addItemDecoration(
                SpacingItemDecoration(
                    horizontalPadding = requireContext().resources.getDimensionPixelSize(R.dimen.spaceDouble),
                    insideHorizontalPadding = requireContext().resources.getDimensionPixelSize(R.dimen.spaceDouble)
                )
            )
            adapter = this@MemberAvatarPickerFragment.adapter
        }



        // Observed with viewLifecycleOwner, so updates stop when this view is destroyed, even
        // while the fragment sits on the back stack.
        viewModel.filteredMemberIcons.observe(viewLifecycleOwner, ::onViewStateChanged)
    }

    private fun onBackClicked(view: View) {
        parentFragmentManager.popBackStack()

    }

    /**
     * The progress bar is visible only while Loading. Populated data is cast to a list of
     * MemberIcon and handed to the adapter, errors are only logged, and any other state leaves the
     * list as it is.
     */
    private fun onViewStateChanged(viewState: ViewState<*>) {
        requireView().findViewById<View>(ViewIds.progressBar).visibility =
            if (viewState is ViewState.Loading<*>) View.VISIBLE else View.GONE

        when (viewState) {
            is ViewState.Populated<*> -> adapter.updateAvatars(viewState.data as List<MemberIcon>)
            is ViewState.NorvatorError<*> -> Log.d(TAG, "NorvatorError: ${viewState.norvatorError}")
            is ViewState.ThrowableError<*> -> Log.d(TAG, "ThrowableError: ${viewState.throwable}")
        }
    }

}
