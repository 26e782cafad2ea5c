/*
 * Shows one inbox message and lets the user open its link, pin it, delete it or leave the screen.
 * onViewCreated loads the message into the view model from the fragment arguments, looks up the
 * views, then fills them from the view model, which holds all text, links and pinned or read
 * state. Click handlers call the view model inside coroutines that wait for the resumed state.
 * Deleting or pressing the toolbar icon posts an "update_inbox" fragment result and then runs the
 * activity's back handling. A deep link takes priority over a web URL, both when the action button
 * is set up and when it is clicked.
 */
package app.deeplink

import app.asset.AnalyticsHolder
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi.library.collection.applyLabel
import app.norvator.tv.norvator.webpage.WebPageActivity
import com.google.android.material.button.MaterialButton
import screenutils.DateUtils2 as DateUtils
import app.resources.fontDrawable
import app.eldavex.loadImage
import app.base.ui.BackPressHandler
import app.asset.AppViewModelFactoryProvider
import nl.wellaria.hdaustria.R
import analytics2.TrackedEvent
import tv.norvator.norvator_components.FontImageView
import app.ui.getScreenName
import app.ui.putDeepLinkAction
import app.ui.resolveAccentOrSecondaryColor
import app.eldavex.setStartDrawable
import app.eldavex.setTextOrHide

class InboxDetailsFragment : Fragment(R.layout.activity_zenvoto_inbox_details), BackPressHandler, TrackedEvent {

    /**
     * These are assigned in bindViews, so reading any of them before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var messageImageView: ImageView
    lateinit var messageTitleView: TextView
    lateinit var messageTimeReceivedView: TextView
    lateinit var actionButtonView: MaterialButton
    lateinit var messageContentView: TextView
    lateinit var deleteButton: TextView
    lateinit var pinButton: TextView
    lateinit var toolbarIcon: FontImageView
    lateinit var assetLabel: TextView

    override val eventType get() = "inbox_details_page"

    /**
     * The view model belongs to this fragment and is built by the app factory. Its message fields
     * are only filled once readFromBundle runs.
     */
    private val viewModel: MessageDetailViewModel by viewModels { AppViewModelFactoryProvider() }

    /**
     * Each listener is created once, so re-showing a button attaches the same instance again.
     */
    private val onActionButtonClickListener = View.OnClickListener(::onActionButtonClicked)
    private val onPinButtonClickedListener = View.OnClickListener(::onPinButtonClicked)
    private val onDeleteButtonClickedListener = View.OnClickListener(::onDeleteButtonClicked)

    private fun onActionButtonClicked(view: View) {
        AnalyticsHolder.analytics.trackAction("target")
        // The deep link is checked first, so a message with both a deep link and a URL opens the
        // TV activity. With neither, a click is tracked and nothing else happens.
        when {
            !viewModel.deeplink.isNullOrBlank() -> openTvApiActivity()
            !viewModel.url.isNullOrBlank() -> openWebPage()
        }
    }

    private fun onDeleteButtonClicked(view: View) {
        // The screen closes only when deleteMessage returns true. A false result leaves the screen
        // open and shows nothing.
        lifecycleScope.launchWhenResumed {
            AnalyticsHolder.analytics.trackAction("delete")
            val res = viewModel.deleteMessage()
            if (res) {
                // Passing the id adds "deleted_tag_id" to the result, so the receiver knows which
                // message was removed.
                setResultAndFinish(
                    viewModel.messageId
                )
            }
        }
    }

    private fun onPinButtonClicked(view: View) {
        lifecycleScope.launchWhenResumed {
            // togglePinned returns the new state, and that state recolours the pin icon.
            val isPinned = viewModel.togglePinned()
            AnalyticsHolder.analytics.trackAction("pin")
            showPinButton(isPinned)
        }
    }

    private fun openTvApiActivity() {
        lifecycleScope.launchWhenResumed {
            val startIntent = Intent(requireActivity(), TVApiMainActivity::class.java)
            // The deep link action is resolved against the current screen name before being put on
            // the explicit intent.
            startIntent.putDeepLinkAction(
                viewModel.resolveDeeplink(
                    requireContext().getScreenName()
                )
            )
            startActivity(startIntent)
        }
    }

    private fun openWebPage() {
        // A null url starts nothing. The click path has already required it to be non-blank.
        viewModel.url?.let {
            WebPageActivity.start(
                requireContext(),
                it
            )
        }
    }

    private fun showDeleteButton() {
        // The colour is resolved with false, so this icon always matches an unpinned pin icon.
        val icon = requireContext().fontDrawable("e918") {
            color = requireContext().resolveAccentOrSecondaryColor(false)
            sizeDp = 24
        }
        deleteButton.apply {
            visibility = View.VISIBLE
            setStartDrawable(icon)
            setOnClickListener(onDeleteButtonClickedListener)
        }
    }

    private fun showPinButton(pinned: Boolean) {
        val icon = requireContext().fontDrawable("e9ac") {
            // The pinned flag picks the icon colour, so the icon reflects the current pin state.
            color = requireContext().resolveAccentOrSecondaryColor(pinned)
            sizeDp = 24
        }
        pinButton.apply {
            visibility = View.VISIBLE
            setStartDrawable(icon)
            setOnClickListener(onPinButtonClickedListener)

        }
    }

    private fun showAssetLabel() {
        lifecycleScope.launchWhenResumed {
            assetLabel.apply {
                // The label is filled and shown only after isMessageRead returns true. Otherwise
                // it is GONE.
                visibility = if (viewModel.isMessageRead()) {
                    applyLabel(viewModel.getHighlightLabel())
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }

    private fun observePinState() {
        lifecycleScope.launchWhenResumed {
            showPinButton(viewModel.isPinned())
        }
    }

    /**
     * From the toolbar, messageId is null and the bundle holds only should_update_inbox=true.
     * After a delete, the bundle also carries deleted_tag_id.
     */
    private fun setResultAndFinish(messageId: String? = null) {
        setFragmentResult(
            "update_inbox",
            bundleOf("should_update_inbox" to true)
                .apply {
                    messageId?.let { putString("deleted_tag_id", it) }
                })

        // The result is set before back handling runs, so it is already queued when the fragment
        // leaves.
        requireActivity().onBackPressed()
    }

    private fun bindDetails() {
        messageImageView.loadImage(viewModel.imageUrl)

        messageTitleView.text = viewModel.messageTitle

        // The received time is given in seconds
        messageTimeReceivedView.setTextOrHide(
            text = viewModel.recevedTime?.let {
                // The value is converted to milliseconds: 1700000000 becomes 1700000000000. It is
                // then formatted with the view model's preferred locale. A null time passes null,
                // and setTextOrHide then hides the view.
                DateUtils.formatTime(
                    it.toLong() * 1000L,
                    "EEE dd MMMM HH:mm",
                    viewModel.preferredLocale.value
                )
            }
        )

        messageContentView.text = viewModel.messageBody

        deleteButton.text = viewModel.removeText

        pinButton.text = viewModel.pinText

        // The button is shown only when the button text is non-blank and either a deep link or a
        // URL is non-blank. In every other case it is GONE.
        if (!viewModel.buttonText.isNullOrBlank()) when {
            !viewModel.deeplink.isNullOrBlank() -> {
                actionButtonView.text = viewModel.buttonText
                actionButtonView.visibility = View.VISIBLE
                actionButtonView.setOnClickListener(onActionButtonClickListener)
            }
            !viewModel.url.isNullOrBlank() -> {
                actionButtonView.text = viewModel.buttonText
                actionButtonView.visibility = View.VISIBLE
                actionButtonView.setOnClickListener(onActionButtonClickListener)
            }
            else -> actionButtonView.visibility = View.GONE
        } else actionButtonView.visibility = View.GONE

        // The label and pin state are filled asynchronously once resumed. The delete button is
        // shown right away.
        showAssetLabel()

        toolbarIcon.setOnClickListener(::onToolbarIconClicked)

        observePinState()

        showDeleteButton()
    }

    private fun onToolbarIconClicked(view: View) {
        setResultAndFinish()
    }

    private fun bindViews(view: View) {
        messageImageView = view.findViewById(R.id.message_image)
        messageTitleView = view.findViewById(R.id.message_title)
        messageTimeReceivedView = view.findViewById(R.id.message_time_received)
        actionButtonView = view.findViewById(R.id.message_action)
        messageContentView = view.findViewById(R.id.message_content)
        deleteButton = view.findViewById(R.id.delete_button)
        pinButton = view.findViewById(R.id.pin_button)
        toolbarIcon = view.findViewById(R.id.toolbar_icon)
        assetLabel = view.findViewById(R.id.asset_label)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // readFromBundle must run before bindDetails, which reads the view model. bindViews must
        // run before bindDetails, which writes to the views. requireArguments throws if the
        // fragment has no arguments.
        viewModel.readFromBundle(requireArguments())
        bindViews(view)
        bindDetails()
    }
}
