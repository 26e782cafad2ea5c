/*
 * Shows the inbox as a list inside a top-level component screen, with a toolbar, a loading spinner
 * and empty-state views. onViewCreated sets the order: the toolbar first (it also binds the
 * progress bar), then the empty views, then the adapter, whose completion starts message
 * collection, then the result listener and a first refresh. The view model holds the deleted and
 * seen state. The adapter asks it which messages to hide, and scrolling records fully visible
 * messages as seen. Tapping a message marks it read, logs an analytics event and opens a
 * fullscreen detail component.
 */
package app.inbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.viewModels
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.asset.AnalyticsHolder
import app.asset.isHighlighted
import app.asset.isSeen
import app.base.ui.ComponentNavigator
import app.base.ui.TopComponentFragment
import app.deeplink.MessageBundleMapper
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ComponentLocation
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.model.tvapi.components.FullscreenComponent
import app.norvator.tv.norvator.model.tvapi.components.InboxComponent
import app.norvator.tv.norvator.model.tvapi.components.TopComponent
import app.util.isNonEmptyCollection
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import sdk.emarsys.inbox.InboxMessage
import nl.wellaria.hdaustria.R
import tv.norvator.norvator_components.FontImageView

class InboxFragment : TopComponentFragment<InboxComponent>() {

    /**
     * The view model comes from the application-wide factory, so its state outlives view
     * recreation.
     */
    private val viewModel: InboxViewModel by viewModels { ExApplication.instance.getViewModelFactory() }
    private lateinit var toolbarTitle: TextView
    private lateinit var toolbarIcon: FontImageView
    private lateinit var progressbar: ContentLoadingProgressBar
    private lateinit var messagesList: RecyclerView
    /**
     * This is nullable because it is created inside a coroutine; the scroll and collect code reach
     * it through safe calls.
     */
    private var messagesAdapter: InboxAdapter? = null
    private lateinit var emptyInboxIcon: FontImageView
    private lateinit var emptyInboxLabel: TextView
    private lateinit var emptyInboxDescriptionLabel: TextView

    /**
     * A click opens the detail screen, and shouldHide asks the view model whether the message was
     * deleted.
     */
    private val messagesListCallback = object : InboxAdapter.Listener {
        override fun onMessageClicked(selectedMessage: InboxMessage) {
            openMessageDetail(selectedMessage)
        }

        override fun shouldHide(selectedMessage: InboxMessage): Boolean {
            return viewModel.isDeleted(selectedMessage)
        }
    }

    /**
     * Nothing runs until the fragment is resumed. The spinner shown here is hidden only when
     * observeMessages receives a list, and progressbar must already be bound by bindToolbar.
     */
    private fun showProgressAndRefresh() {
        lifecycleScope.launchWhenResumed {
            progressbar.show()
            viewModel.refreshMessages()
        }
    }

    private fun setEmptyInboxVisibility(visible: Boolean) {
        emptyInboxIcon.isVisible = visible
        emptyInboxLabel.isVisible = visible
        emptyInboxDescriptionLabel.isVisible = visible
    }

    private fun registerFragmentResultListener() {
        // Both values are cast directly, so senders must put a String under deleted_tag_id and a
        // Boolean under should_update_inbox; an absent key is skipped.
        parentFragmentManager.setFragmentResultListener("update_inbox", this) { _, bundle ->
            bundle["deleted_tag_id"]?.let { viewModel.addDeletedTag(it as String) }
            bundle["should_update_inbox"]?.let { if (it as Boolean) showProgressAndRefresh() }
        }
    }

    private fun addMessageScrollListener() {
        messagesList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                // If the layout manager is not linear, both positions fall back to 0, so only the
                // first item is checked.
                val firstVisiblePosition = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
                val lastVisiblePosition = layoutManager?.findLastCompletelyVisibleItemPosition() ?: 0
                // The finders return NO_POSITION when no item is completely visible, and then
                // nothing is marked.
                if (firstVisiblePosition == RecyclerView.NO_POSITION || lastVisiblePosition == RecyclerView.NO_POSITION) return
                // Marks every completely visible message that is not seen yet as seen
                (firstVisiblePosition.toInt()..lastVisiblePosition).forEach { index ->
                    messagesAdapter?.getMessageAt(index)?.let {
                        // Skipping ids that are already seen keeps repeated onScrolled calls from
                        // launching updates for the same message.
                        if (it.isSeen() || viewModel.isMessageSeen(it.id)) return@let

                        lifecycleScope.launch {
                            viewModel.setMessageSeen(it.id)
                        }
                    }
                }
            }
        })
    }

    private fun bindEmptyInboxViews() {
        requireView().apply {
            emptyInboxIcon = findViewById(R.id.empty_inbox_icon)
            emptyInboxLabel = findViewById(R.id.empty_inbox_label)
            emptyInboxDescriptionLabel = findViewById(R.id.empty_inbox_description_label)
            emptyInboxLabel.text = viewModel.getEmptyTitle()
            emptyInboxDescriptionLabel.text = viewModel.getEmptyDescription()
        }
    }

    /**
     * Setup runs in a view-lifecycle coroutine. onLoaded fires only after messagesList and
     * messagesAdapter are assigned and the scroll listener is attached, so collection never starts
     * before the adapter exists.
     */
    private fun loadMessagesAdapter(onLoaded: () -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            messagesAdapter = InboxAdapter(viewModel.loadHighlightLabel(), messagesListCallback, viewModel.getPreferredLocale.value)
            messagesList = requireView().findViewById<RecyclerView>(R.id.messages_list).apply {
                layoutManager = LinearLayoutManager(requireContext())
                setHasFixedSize(true)
                adapter = messagesAdapter
                addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            }
            addMessageScrollListener()
            onLoaded.invoke()
        }
    }

    private fun observeMessages() {
        viewModel.zenvotoMessages.let { asyncMessages ->
            viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
                // Collection is suspended whenever the view is not resumed. Each emitted list
                // hides the spinner, replaces the adapter contents and shows the empty-state views
                // unless isNonEmptyCollection holds.
                asyncMessages.collect {
                    progressbar.hide()
                    messagesAdapter?.submitMessages(it)
                    setEmptyInboxVisibility(it.isNonEmptyCollection().not())
                }
            }
        }
    }

    private fun bindToolbar() {
        requireView().apply {
            toolbarTitle = findViewById(R.id.toolbar_title)
            toolbarIcon = findViewById(R.id.toolbar_icon)
            progressbar = findViewById(R.id.progress_bar)
            toolbarTitle.text = viewModel.getNavigationTitle(currentNavigationComponent)
            // Only a TopComponent gets the back icon wired to the activity's back press; in any
            // other case the icon is hidden.
            if (currentNavigationComponent is TopComponent) {
                toolbarIcon.setIcon("e953")
                toolbarIcon.setOnClickListener { onToolbarBackClicked(it) }
            } else {
                toolbarIcon.isVisible = false
            }
        }
    }

    private fun onToolbarBackClicked(view: View) {
        requireActivity().onBackPressed()
    }

    fun openMessageDetail(selectedMessage: InboxMessage) {
        lifecycleScope.launch {
            viewModel.setMessageRead(selectedMessage)
        }
        // A highlighted message is tracked as "highlight" and any other as "normal", always with
        // the source "inbox".
        val highLabel = if (selectedMessage.isHighlighted()) "highlight" else "normal"
        AnalyticsHolder.analytics.trackMessage(selectedMessage.title, highLabel, "inbox")
        // The detail screen is identified by the INBOX_DETAILS type name and receives the message
        // through MessageBundleMapper.
        with(ComponentNavigator) { parentFragmentManager.showFullscreen(FullscreenComponent(SingleComponentType.INBOX_DETAILS.name), MessageBundleMapper.toBundle(selectedMessage)) }
    }

    /**
     * Maps the component location to a tracking position. For example, TOP_RIGHT gives
     * {"location": "main_top"}, while a location not listed gives null instead of a map.
     */
    override val params: Map<String, String>? get() {
        val position = when (currentNavigationComponent.location) {
            ComponentLocation.TOP, ComponentLocation.TOP_RIGHT -> "main_top"
            ComponentLocation.BOTTOM -> "main_bottom"
            ComponentLocation.MIDDLE -> "more_settings"
            else -> null
        }
        return position?.let { mapOf("location" to it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.zenvoto_inbox_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection happens before any binding so that injected members are ready for the calls
        // below.
        ExApplication.getAppComponent().inject(this)
        bindToolbar()
        bindEmptyInboxViews()
        loadMessagesAdapter { observeMessages() }
        registerFragmentResultListener()
        // This first refresh follows registerFragmentResultListener, so a result delivered at
        // start-up can also trigger its own refresh.
        showProgressAndRefresh()
    }
}

/**
 * This is a shorthand used by bindToolbar and params for the component the fragment is showing.
 */
private val InboxFragment.currentNavigationComponent get() = getCurrentNavigationComponent()
