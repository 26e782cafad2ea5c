package app.settings

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.di.ViewIds
import app.vellaro.RecordingKind
import app.vellaro.typeOf
import app.norvator.tv.norvator.model.members.MemberAdapterModel
import app.norvator.tv.norvator.model.tvapi.components.InboxComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.user.UserModel
import app.norvator.tv.norvator.tvapi.settings.view.SettingsItemView
import app.ui.showProgressDialog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import nl.wellaria.hdaustria.R

/**
 * TvApi Settings Fragment
 */
class TvApiSettingsFragment {
    private suspend fun progressCollectorJob(flow: Flow<Boolean>) {
        flow.collect(ProgressCollector(this@TvApiSettingsFragment))
    }

    private suspend fun navigationCollectorJob(flow: Flow<Unit>, components: List<NavigationComponent>) {
        flow.collect(NavigationCollector(this@TvApiSettingsFragment, components))
    }

    private suspend fun userModelCollectorJob(flow: Flow<UserModel?>) {
        flow.collect(UserModelCollector(this@TvApiSettingsFragment))
    }

    private suspend fun memberCollectorJob(flow: Flow<MemberAdapterModel?>) {
        flow.collect(MemberCollector(this@TvApiSettingsFragment))
    }

    private suspend fun refreshCollectorJob(flow: Flow<Unit>) {
        flow.collect(RefreshCollector(this@TvApiSettingsFragment))
    }

    /**
     * Each click passes the same fixed value to the action.
     */
    class StringClickListener(val action: (String) -> Unit, val value: String) : View.OnClickListener {
        override fun onClick(v: View) {
            action(value)
        }
    }

    class NavigationClickListener(
        private val fragment: TvApiSettingsFragment,
        private val component: NavigationComponent
    ) :
        View.OnClickListener {
        override fun onClick(v: View) {
            // The pending profile reload is cancelled before the component opens.
            fragment.viewModel.reloadProfileJob.cancel()
            fragment.openComponent(component)
        }
    }

    private class ProgressCollector(private val fragment: TvApiSettingsFragment) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // Any open dialog is dismissed and cleared first, so a repeated true never stacks two
            // dialogs and false simply closes the current one.
            fragment.progressDialog?.dismiss()
            fragment.progressDialog = null
            if (value) {
                fragment.progressDialog = fragment.requireContext().showProgressDialog()
            }
        }
    }

    private class NavigationCollector(
        private val fragment: TvApiSettingsFragment,
        private val components: List<NavigationComponent>
    ) : FlowCollector<Unit> {
        /**
         * Each emission rebuilds the entries from the same component list captured when the
         * collector was made.
         */
        override suspend fun emit(value: Unit) {
            // remove prev dynamic views
            fragment.view?.findViewById<ViewGroup>(ViewIds.section_user)!!.run {
                // Walk the children backwards so removing one does not shift the indices still to
                // be visited. Only children without an id are removed; the entries added below get
                // none, while the fixed children of the section keep theirs.
                for (index in childCount - 1 downTo 0) {
                    val child = getChildAt(index)
                    if (child.id == View.NO_ID) removeView(child)
                }
            }

            for (component in components) {
                val npvrKind = typeOf(component.mainComponent)
                // entries tied to a recording kind are only shown when the view model allows them
                if (npvrKind != RecordingKind.NONE) {
                    // A recording entry is skipped unless it matches the current variant and async
                    // is enabled; both checks must pass.
                    if (!fragment.viewModel.isCurrentVariant(npvrKind)) continue
                    if (!fragment.viewModel.asyncEnabled()) continue
                }

                val settingsItemView = SettingsItemView(fragment.requireContext())
                settingsItemView.setBackgroundResource(R.drawable.ripple_selector)
                settingsItemView.setTitle(
                    component.label?.let { fragment.translator.translate(it) } ?: component.title
                )
                settingsItemView.setOnClickListener(NavigationClickListener(fragment, component))
                if (component.mainComponent is InboxComponent) {
                    // The tag marks the inbox entry, the only one whose summary is shown as a
                    // badge.
                    settingsItemView.tag = "badge"
                    settingsItemView.setSummaryAsBadge(fragment.getInboxSummary())
                }
                settingsItemView.setIconCode(component.icon)
                (fragment.view?.findViewById<View>(ViewIds.section_user) as LinearLayout).addView(settingsItemView)
            }
        }
    }

    private class UserModelCollector(private val fragment: TvApiSettingsFragment) : FlowCollector<UserModel?> {
        override suspend fun emit(value: UserModel?) {
            // With no user, the profile, username and welcome views are hidden rather than filled.
            if (value == null) {
                fragment.view?.findViewById<View>(ViewIds.profile_item)!!.visibility = View.GONE
                fragment.view?.findViewById<View>(ViewIds.username_tv)!!.visibility = View.GONE
                fragment.view?.findViewById<View>(ViewIds.welcome_text)!!.visibility = View.GONE
            } else if (value.isAccountAvailable) {
                fragment.showAccountUser(value)
            } else {
                fragment.showUnavailableAccount(value)
            }
        }
    }

    private class MemberCollector(private val fragment: TvApiSettingsFragment) : FlowCollector<MemberAdapterModel?> {
        override suspend fun emit(value: MemberAdapterModel?) {
            fragment.updateMemberModel(value)
        }
    }

    private class RefreshCollector(private val fragment: TvApiSettingsFragment) : FlowCollector<Unit> {
        override suspend fun emit(value: Unit) {
            fragment.refreshSettings()
        }
    }

    private class LabelTextCollector(private val textView: TextView, private val fragment: TvApiSettingsFragment) :
        FlowCollector<Unit> {
        override suspend fun emit(value: Unit) {
            // Uses the same fallback as the navigation entries: the translated label when one is
            // set, otherwise the plain title.
            textView.text =
                fragment.currentNavigationComponent.label?.let { fragment.translator.translate(it) }
                    ?: fragment.currentNavigationComponent.title
        }
    }

}
