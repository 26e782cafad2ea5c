/*
 * Runs the screen that edits a member profile, or creates a new one, with a nickname, an avatar, a
 * kids switch and a remove action. onCreate postpones the shared-element enter transition.
 * onViewCreated then takes the member from an activity-scoped MembersViewModel, wires the views,
 * applies transition names and releases the transition. While the view is resumed, two view-model
 * flows drive the screen: chosenAvatar updates the shown avatar, and memberEditResult closes the
 * screen with a result. Edits are written into the same Member object before it is passed to
 * saveMember, and the chosen avatar is cleared on every exit path.
 */
package app.members

import analytics2.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.transition.ChangeBounds
import androidx.transition.ChangeClipBounds
import androidx.transition.ChangeTransform
import androidx.transition.TransitionSet
import app.asset.AnalyticsHolder
import app.asset.ViewModelFactoryProvider
import app.asset.registerKeyboardVisibilityListener
import app.asset.unregisterKeyboardVisibilityListener
import app.eldavex.applyTransitionName
import app.common.Translator
import screenutils.DateUtils2.hideKeyboard
import screenutils.DateUtils2.showKeyboard
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.tvapi.view.MemberAvatar
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import java.util.regex.Pattern

class MemberEditFragment : Fragment(R.layout.fragment_edit_member) {

    /**
     * Assigned in onViewCreated; nickname, kids flag and icon are mutated in place and the same
     * object goes to saveMember or deleteMember.
     */
    private lateinit var memberToEdit: Member

    /**
     * Kept so onDetach can unregister the exact listener registered in onAttach.
     */
    private var keyboardVisibilityListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    @Inject
    lateinit var translator: Translator

    /**
     * The owner is the activity, so this instance outlives the fragment and is shared with other
     * fragments of the activity that request it the same way.
     */
    private val viewModel: MembersViewModel by viewModels({ requireActivity() }, ViewModelFactoryProvider)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills translator; it must run before any translation call below.
        ExApplication.injector.inject(this)

        // Held until startPostponedEnterTransition at the end of onViewCreated, after transition
        // names are applied, so shared elements can match.
        postponeEnterTransition()

        sharedElementEnterTransition = TransitionSet().apply {
            duration = requireContext().resources.getInteger(R.integer.shared_element_transition_duration).toLong()
            interpolator = FastOutSlowInInterpolator()
            addTransition(ChangeBounds())
            addTransition(ChangeClipBounds())
            addTransition(ChangeTransform())
        }
        // The same set animates the return, giving symmetric timing.
        sharedElementReturnTransition = sharedElementEnterTransition
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        memberToEdit = viewModel.getMemberToEditOrNew()
        // Seeds chosenAvatar with the current icon so the collector below starts from the member's
        // own avatar.
        viewModel.chooseAvatar(memberToEdit.icon)

        requireView().findViewById<AppCompatImageView>(R.id.fragment_edit_member_back).setOnClickListener {
            goBack()
        }

        requireView().findViewById<MaterialButton>(R.id.fragment_edit_member_save).setOnClickListener {
            saveMember()
        }

        // Id "0" marks the default member, which hides remove, divider and kids switch. A blank id
        // means a new member with nothing to remove. Any other id gets a working remove button.
        // "0" is not blank, so it is labelled as an edit.
        if (memberToEdit.id == "0") {
            requireView().findViewById<View>(R.id.divider).visibility = View.GONE
            requireView().findViewById<View>(R.id.remove_member).visibility = View.GONE
            requireView().findViewById<View>(R.id.is_kids).visibility = View.GONE
        } else if (memberToEdit.id.isBlank()) {
            requireView().findViewById<View>(R.id.remove_member).visibility = View.GONE
        } else {
            requireView().findViewById<MaterialButton>(R.id.remove_member).setOnClickListener {
                showRemoveConfirmation()
            }
        }
        updateLabels(memberToEdit.id.isBlank())
        requireView().findViewById<View>(R.id.member_nickname).visibility = View.GONE

        requireView().findViewById<MemberAvatar>(R.id.member_avatar).setOnClickListener {
            // The picker is placed in R.id.fragment_container through the parent manager, over
            // this screen.
            MemberAvatarPickerFragment.show(parentFragmentManager, R.id.fragment_container)
        }

        showAvatar(memberToEdit.icon)

        // Text is set before the watcher and filter are attached, so loading the name neither
        // clears an error nor passes through NicknameFilter.
        requireView().findViewById<TextInputEditText>(R.id.nickname).setText(memberToEdit.name)
        requireView().findViewById<TextInputEditText>(R.id.nickname).requestFocus()
        requireView().findViewById<TextInputEditText>(R.id.nickname).addTextChangedListener(nicknameWatcher)
        requireView().findViewById<TextInputEditText>(R.id.nickname).filters = arrayOf(NicknameFilter())

        showKeyboard(requireView().findViewById(R.id.nickname))

        requireView().findViewById<SwitchMaterial>(R.id.is_kids).isChecked = memberToEdit.kids

        // Collection pauses while the view is not resumed. A non-blank url that is not the initial
        // avatar is reported to analytics. Storing it in memberToEdit.icon makes the next save
        // carry the choice.
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            viewModel.chosenAvatar.collect {
                if (it.url.isNotBlank() && !viewModel.isInitialAvatar) {
                    ExApplication.dependencies.analytics().trackAvatarChange(it.url)
                }
                memberToEdit.icon = it
                showAvatar(it)
            }
        }

        // Every emitted result closes the screen; saving does not close it directly.
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            viewModel.memberEditResult.collect { result ->
                finishWithMessage(result)
            }
        }


        // For id "42" the names become "42avatar" and "42edit"; they must equal the source views'
        // transition names passed in showIn for the shared elements to animate.
        requireView().findViewById<View>(R.id.member_avatar).applyTransitionName(memberToEdit.id + "avatar")
        requireView().findViewById<View>(R.id.member_edit).applyTransitionName(memberToEdit.id + "edit")

        startPostponedEnterTransition()
    }

    private fun showRemoveConfirmation() {
        // Launched because translations suspend; the dialog is built only after all texts are
        // available.
        lifecycleScope.launch {
            val title = translator.translateArgsSuspend("sg.ui.osd.member.remove.title", memberToEdit.name)
            val message = translator.translateSuspend("sg.ui.osd.member.remove.desc")
            val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                    .setTitle(title)
                    .setMessage(message)

            builder.setPositiveButton(translator.translateSuspend("sg.ui.action.yes")) { _, _ ->
                if (!viewModel.deleteMember(memberToEdit)) {
                    setMemberResult(requireActivity(), null)
                    goBack()
                    viewModel.clearChosenAvatar()
                }
            }

            // A null listener means "no" just dismisses the dialog.
            builder.setNegativeButton(translator.translateSuspend("sg.ui.action.no"), null)
                    .create()
                    .show()
        }
    }

    // Rejects input containing surrogates or other symbols such as emoji
    private inner class NicknameFilter : InputFilter {
        /**
         * Checks each inserted char; one hit returns "", which drops the whole inserted chunk,
         * while null keeps it unchanged. Pasting "Ann" plus an emoji stored as a surrogate pair
         * inserts nothing; typing "a" is accepted.
         */
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            var i = start
            while (i < end) {
                when (Character.getType(source[i])) {
                    Character.SURROGATE.toInt(),
                    Character.OTHER_SYMBOL.toInt()
                    -> {
                        return ""
                    }
                }
                i += 1
            }
            return null
        }
    }

    /**
     * matches() needs the whole text to be one or more non-line-terminator chars: "" and "a\nb"
     * fail, while "  " passes.
     */
    private val nicknamePattern = Pattern.compile(".+")

    private val nicknameWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // Any edit clears a shown error.
        override fun afterTextChanged(s: Editable?) {
            showNameError("")
        }
    }

    /**
     * A blank message also turns error display off; with no view the call does nothing.
     */
    private fun showNameError(error: String) {
        val errorView = view?.findViewById<TextInputLayout>(R.id.fragment_edit_member_name_layout) ?: return
        errorView.isErrorEnabled = error.isNotBlank()
        errorView.error = error
    }

    private fun saveMember() {
        val name = requireView().findViewById<TextInputEditText>(R.id.nickname).text.toString()
        if (nicknamePattern.matcher(name).matches()) {
            hideKeyboard(requireView().findViewById(R.id.nickname))

            memberToEdit.name = requireView().findViewById<TextInputEditText>(R.id.nickname).text.toString()

            // An existing member, including "0", is reported only when the switch changed. For "0"
            // the hidden switch still holds memberToEdit.kids, so nothing is reported. A new
            // member is always reported.
            if (memberToEdit.id.isNotBlank()) {
                val wasKids = memberToEdit.kids
                val isKids = requireView().findViewById<SwitchMaterial>(R.id.is_kids).isChecked
                if (wasKids != isKids) {
                    analyticsTracker.setAutoplay(requireView().findViewById<SwitchMaterial>(R.id.is_kids).isChecked)
                }
            } else {
                analyticsTracker.setAutoplay(requireView().findViewById<SwitchMaterial>(R.id.is_kids).isChecked)
            }

            // Written after the comparison above, which needs the old value.
            memberToEdit.kids = requireView().findViewById<SwitchMaterial>(R.id.is_kids).isChecked

            // The screen stays open until memberEditResult emits.
            viewModel.saveMember(memberToEdit)
            viewModel.clearChosenAvatar()
        } else {
            lifecycleScope.launch {
                showNameError(translator.translateSuspend("sg.ui.member.name.required"))
            }
        }
    }

    private fun showAvatar(icon: MemberIcon) {
        requireView().findViewById<MemberAvatar>(R.id.member_avatar).setAvatar(icon.url)
    }

    private fun updateLabels(isNew: Boolean) {
        // Uses the view's scope, so pending translations are cancelled with the view and never
        // touch a destroyed layout.
        viewLifecycleOwner.lifecycleScope.launch {
            // The limitation note is shown only for the default member.
            if (memberToEdit.id == "0") {
                requireView().findViewById<View>(R.id.member_limitation).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.member_limitation).text = translator.translateSuspend("sg.ui.member.default.desc")
            }

            requireView().findViewById<AppCompatTextView>(R.id.fragment_edit_member_title).text = translator.translateSuspend(
                if (isNew) "sg.ui.member.new" else "sg.ui.member.edit")
            requireView().findViewById<MaterialButton>(R.id.fragment_edit_member_save).text = translator.translateSuspend("sg.ui.action.save")
            requireView().findViewById<TextInputLayout>(R.id.fragment_edit_member_name_layout).hint = translator.translateSuspend("sg.ui.member.name")
            requireView().findViewById<SwitchMaterial>(R.id.is_kids).text = translator.translateSuspend("sg.ui.member.kids")
            requireView().findViewById<MaterialButton>(R.id.remove_member).text = translator.translateSuspend("sg.ui.member.remove")
        }
    }

    /**
     * Publishes the result through setMemberResult before popping the screen, then resets the
     * avatar choice.
     */
    private fun finishWithMessage(result: String?) {
        setMemberResult(requireActivity(), result)
        goBack()
        viewModel.clearChosenAvatar()
    }

    /**
     * Read from AnalyticsHolder on every access rather than cached.
     */
    private val analyticsTracker: AnalyticsTracker
        get() = AnalyticsHolder.analytics

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registered at attach, before the view exists, hence the null-safe lookups. Hiding the
        // keyboard drops nickname focus; showing it restores focus.
        keyboardVisibilityListener = requireActivity().registerKeyboardVisibilityListener {
            if (!it) {
                view?.findViewById<EditText>(R.id.nickname)?.clearFocus()
            } else {
                view?.findViewById<EditText>(R.id.nickname)?.requestFocus()
            }
        }
    }

    override fun onDetach() {
        // The view model's owner is the activity, so it is only touched while one is attached.
        if (activity != null) {
            viewModel.clearChosenAvatar()
        }

        keyboardVisibilityListener?.let {
            // Runs before super.onDetach while the activity is still reachable.
            requireActivity().unregisterKeyboardVisibilityListener(it)
        }

        super.onDetach()
    }

    private fun goBack() {
        // Pops the back-stack entry that showIn added.
        requireActivity().onBackPressed()
    }

    companion object {

        /**
         * Used both as fragment tag and back-stack name.
         */
        private val TAG = MemberEditFragment::class.java.simpleName

        val tag:String get() = TAG

        fun showIn(
            fm: FragmentManager,
            container: Int,
            avatar: View? = null,
            edit: View? = null
        ) {
            // Takes no arguments; the member to edit comes from the view model in onViewCreated.
            val fragment = MemberEditFragment()

            val transaction = fm.beginTransaction()
            transaction.replace(container, fragment, tag)
            avatar?.let {
                transaction.addSharedElement(it, ViewCompat.getTransitionName(it).orEmpty())
            }

            edit?.let {
                transaction.addSharedElement(it, ViewCompat.getTransitionName(it).orEmpty())
            }

            // The back-stack entry lets goBack return to the previous fragment and run the return
            // transition.
            transaction
                .addToBackStack(tag)
                .commit()
        }
    }
}
