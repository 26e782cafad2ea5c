/*
 * Shows one download's state in a bottom sheet and offers the actions that fit that state: watch,
 * pause/resume, renew or delete. The BottomSheetState passed in fixes the translation keys for
 * every label and, through bindViews, which click handlers are wired. Only in the Downloading
 * variant does the sheet observe live data: percentages come from the view model, and state events
 * come from downloadStateEvent, filtered by this item's id. A COMPLETED event fills the bar and
 * dismisses the sheet shortly after. Injection in onViewCreated must run before bindViews, because
 * binding reads the lateinit translator.
 */
package app.ui.details

import analytics2.AnalyticsTracker
import app.asset.AnalyticsHolder
import app.asset.FragmentProvider2
import app.asset.ViewModelFactoryProvider
import app.asset.OwnerViewModelStoreProvider as ViewModelStoreProvider
import app.eldavex.expandSheet
import app.eldavex.limitSheetWidth
import app.common.Translator
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.DialogsFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import download.togo.bridge.PairStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import tv.norvator.download_to_go.exoplayer.model.DownloadItem
import tv.norvator.download_to_go.exoplayer.model.DownloadItem2
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.DownloadUtils

class DownloadProgressBottomSheet(
    private val pageId: String,
    private val item: DownloadItem2,
    private val downloadBottomSheetCallback: DownloadBottomSheetCallback,
    private val typeOfOSD: BottomSheetState
) : BottomSheetDialogFragment() {

    /**
     * Every string here is a translation key, including the caller's title, and bindViews
     * translates them. A null primaryButton hides both the button and its divider. Only
     * Downloading carries a lastProgress and shows the bar.
     */
    sealed class BottomSheetState(
        val title: String,
        val subtitle: String?,
        val primaryButton: String?,
        val secondaryButton: String,
        val shouldShowProgress: Boolean,
        val lastProgress: Int? = null
    ) {
        class Downloading(title: String, lastProgress: Int?) : BottomSheetState(
            title = title,
            subtitle = "sg.ui.download.status",
            primaryButton = "sg.ui.action.pause",
            secondaryButton = "sg.ui.action.download.delete",
            shouldShowProgress = true,
            lastProgress = lastProgress
        )

        class Expired(title: String) : BottomSheetState(
            title = title,
            subtitle = "sg.ui.download.osd.expired.offline.desc",
            primaryButton = "sg.ui.action.download.renew",
            secondaryButton = "sg.ui.action.download.delete",
            shouldShowProgress = false
        )

        class Available(title: String) : BottomSheetState(
            title = title,
            subtitle = null,
            primaryButton = "sg.ui.action.watch",
            secondaryButton = "sg.ui.action.download.delete",
            shouldShowProgress = false
        )

        class Waiting(title: String) : BottomSheetState(
            title = title,
            subtitle = "sg.ui.download.connectivity_waiting",
            primaryButton = null,
            secondaryButton = "sg.ui.action.download.delete",
            shouldShowProgress = false
        )
    }

    /**
     * The view references stay null until bindViews assigns them, so every access uses safe calls.
     */
    private var titleHeader: TextView? = null
    private var subTitle: TextView? = null
    private var primaryButton: MaterialButton? = null
    private var secondaryButton: MaterialButton? = null
    private var progressBar: ProgressBar? = null
    /**
     * job runs the view model's progress observation, and progressJob collects the resulting
     * percentages; each is cancelled before it is replaced.
     */
    private var job: Job? = null
    private var progressJob: Job? = null

    /**
     * Starts as the item's state when the view is created and is then overwritten by matching
     * state events; togglePauseResume branches on it.
     */
    private var stateFromEvent: DownloadState? = null

    /**
     * Set by the inject call in onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var translator: Translator

    lateinit var downloadStateEvent: PairStateFlow

    /**
     * Created lazily on first access from the given store provider and factory.
     */
    private val viewModel: DownloadProgressViewModel by createViewModelLazy(
        DownloadProgressViewModel::class,
        ViewModelStoreProvider(FragmentProvider2(this)),
        ViewModelFactoryProvider
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.download_progress_bottom_sheet_layout, container)
    }

    override fun onDestroy() {
        super.onDestroy()
        // progressJob runs in the view lifecycle scope, so only the loading job is cancelled
        // explicitly here.
        job?.cancel()
    }

    interface DownloadBottomSheetCallback {
        fun onWatch(item: DownloadItem2)
        fun onDelete(assetId: String)
        fun onPause(assetId: String)
        fun onResume(assetId: String)
        fun onRenew(download: DownloadItem)
    }

    /**
     * The getter re-reads AnalyticsHolder.analytics on each access, so no tracker instance is
     * cached.
     */
    val downloadController: AnalyticsTracker
        get() = AnalyticsHolder.analytics

    override fun onSaveInstanceState(outState: Bundle) {
        try {
            // The sheet dismisses itself instead of saving state, and any exception from the
            // dismissal is only printed.
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onStart() {
        super.onStart()
        expandSheet()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Must precede bindViews, which translates labels and, when downloading, collects
        // downloadStateEvent.
        ExApplication.component().inject(this)

        stateFromEvent = item.getDownloadItem().state

        bindViews(view, typeOfOSD)

        requestDownloadStatus()

        limitSheetWidth()
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetTheme
    }


    /**
     * Sends only an asset-detail-view analytics event for this item; no status is fetched.
     */
    private fun requestDownloadStatus() {
        val downloadItem = item.getDownloadItem()
        downloadController.trackAssetDetailView(
            pageId,
            DownloadUtils.getTrackingId(downloadItem),
            DownloadUtils.getTrackingName(downloadItem)
        )
    }

    private fun setProgressBar(percentage: Int) {
        progressBar?.progress = percentage
    }

    /**
     * The same percentage goes to the subtitle text and the bar, e.g. 42 gives
     * translateFormat("sg.ui.download.status", 42) and a bar progress of 42.
     */
    private fun showProgress(percentage: Int) {
        subTitle?.text =
            translator.translateFormat("sg.ui.download.status", percentage)
        setProgressBar(percentage)
    }


    private fun onStateChanged(downloadState: DownloadState) {
        // Completion is handled only when the sheet was opened as Downloading: the bar is forced
        // to 100 and a delayed dismiss follows.
        if (downloadState == DownloadState.COMPLETED && typeOfOSD is BottomSheetState.Downloading) {
            showProgress(100)
            scheduleDismiss()
        }
    }

    /**
     * Only DOWNLOADING and PAUSED relabel the primary button; the click handler itself never
     * changes the label.
     */
    private fun applyStateLabel(downloadState: DownloadState) {
        when (downloadState) {
            DownloadState.DOWNLOADING -> primaryButton?.text =
                translator.translateFormat("sg.ui.action.pause")

            DownloadState.PAUSED -> primaryButton?.text =
                translator.translateFormat("sg.ui.action.resume")

            else -> {
                //NO-OP
            }
        }
    }

    private fun collectStateEvents() {
        lifecycleScope.launch {
            // Each event is destructured into id and state; events for other downloads are
            // ignored. stateFromEvent is updated first so the next toggle sees the new state.
            downloadStateEvent.collect { (id, state) ->
                if (item.getDownloadItem().id == id) {
                    stateFromEvent = state
                    applyStateLabel(state)
                    onStateChanged(state)
                }
            }
        }
    }

    private fun bindViews(
        view: View,
        typeOfOSD: BottomSheetState
    ) {
        titleHeader = view.findViewById<TextView>(R.id.title)
            .apply { text = translator.translateFormat(typeOfOSD.title) }

        subTitle = view.findViewById<TextView>(R.id.subtitle).apply {
            text = typeOfOSD.subtitle?.let { translator.translateFormat(it) }
        }

        primaryButton = view.findViewById<MaterialButton>(R.id.primary_button).apply {
            // A null or blank key hides the button, which applies to the Waiting variant.
            val show = !typeOfOSD.primaryButton.isNullOrBlank()
            if (show) {
                text = translator.translateFormat(typeOfOSD.primaryButton.orEmpty())
            }
            visibility = if (show) View.VISIBLE else View.GONE
        }
        view.findViewById<View>(R.id.primary_button_divider).apply {
            val show = !typeOfOSD.primaryButton.isNullOrBlank()
            visibility = if (show) View.VISIBLE else View.GONE
        }

        secondaryButton = view.findViewById<MaterialButton>(R.id.secondary_button).apply {
            text = translator.translateFormat(typeOfOSD.secondaryButton)
        }
        // Assigned before showing progress so that the initial value reaches the bar
        progressBar = view.findViewById(R.id.download_progress)
        // The bar is assigned before this block because showProgress writes through the field.
        progressBar?.apply {
            this.visibility =
                if (typeOfOSD.shouldShowProgress) View.VISIBLE else View.GONE
            typeOfOSD.lastProgress?.let {
                showProgress(it)
            }
        }

        // The when covers every subclass of the sealed state, so each variant gets exactly one set
        // of handlers.
        when (typeOfOSD) {
            is BottomSheetState.Downloading -> {
                bindDownloadingActions(item.getDownloadItem())
            }
            is BottomSheetState.Expired -> {
                bindExpiredActions(item.getDownloadItem())
            }
            is BottomSheetState.Available -> {
                bindAvailableActions((item))
            }
            is BottomSheetState.Waiting -> {
                bindWaitingActions(item.getDownloadItem())
            }
        }

        limitSheetWidth()
    }

    private fun bindDownloadingActions(downloadItem: DownloadItem) {
        // Both live sources are started only for the Downloading variant.
        observeProgress()
        collectStateEvents()

        primaryButton?.setOnClickListener { togglePauseResume() }
        secondaryButton?.setOnClickListener {
            // Progress loading stops before the delete dialog opens, and the sheet is dismissed
            // right after the dialog is shown.
            job?.cancel()
            showDeleteConfirmation(downloadItem, DownloadUtils.getProgramTitle(downloadItem))
            dismiss()
        }
    }

    private fun togglePauseResume() {
        val downloadItem = item.getDownloadItem()
        // A null state or any other state makes the click do nothing.
        when (stateFromEvent) {
            DownloadState.DOWNLOADING -> {
                downloadBottomSheetCallback.onPause(downloadItem.id)
                downloadController.trackAssetPage(
                    pageId,
                    DownloadUtils.getTrackingId(downloadItem),
                    DownloadUtils.getTrackingName(downloadItem)
                )

                // After a pause, progress observation restarts only if the loading job was
                // cancelled.
                if (job?.isCancelled == true) {
                    observeProgress()
                }
            }

            DownloadState.PAUSED -> {
                downloadBottomSheetCallback.onResume(downloadItem.id)
                downloadController.trackAssetOpen(
                    pageId,
                    DownloadUtils.getTrackingId(downloadItem),
                    DownloadUtils.getTrackingName(downloadItem)
                )
                // Resume always restarts observation; startLoadingData cancels the previous job,
                // so only one loading job runs.
                observeProgress()
            }

            else -> {
                // NO-OP
            }
        }
    }

    private fun scheduleDismiss() {
        lifecycleScope.launch {
            // The 200 ms delay keeps the full bar visible before the loading job is cancelled and
            // the sheet closes.
            delay(200)
            job?.cancel()
            dismiss()
        }
    }

    private fun startLoadingData() {
        job?.cancel()
        // The loading coroutine suspends in the view model for this item's id until it ends or is
        // cancelled.
        job = lifecycleScope.launch {
            viewModel.observeDownloadProgress(item.getDownloadItem().id)
        }
    }

    private fun observeProgress() {
        startLoadingData()
        val flow = viewModel.downloadingPercentage
        progressJob?.cancel()
        // launchWhenResumed pauses collection while the view is not resumed, and the view
        // lifecycle scope ends it when the view is destroyed. Cancelling first avoids two
        // collectors updating the bar.
        progressJob = viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            flow.collect { showProgress(it) }
        }
    }

    private fun bindExpiredActions(downloadItem: DownloadItem) {
        primaryButton?.setOnClickListener {
            // Renew receives the whole DownloadItem, not just its id, and the click is tracked as
            // a share event.
            downloadBottomSheetCallback.onRenew(downloadItem)
            downloadController.trackAssetShare(
                pageId,
                DownloadUtils.getTrackingId(
                    downloadItem
                ), DownloadUtils.getTrackingName(downloadItem)
            )
            dismiss()
        }
        secondaryButton?.setOnClickListener {
            showDeleteConfirmation(downloadItem, DownloadUtils.getProgramTitle(downloadItem))
            dismiss()
        }
    }

    /**
     * Takes the DownloadItem2 wrapper because onWatch needs it; delete unwraps it.
     */
    private fun bindAvailableActions(downloadItem: DownloadItem2) {
        primaryButton?.setOnClickListener {
            downloadBottomSheetCallback.onWatch(downloadItem)
            dismiss()
        }
        secondaryButton?.setOnClickListener {
            showDeleteConfirmation(
                downloadItem.getDownloadItem(),
                DownloadUtils.getProgramTitle(downloadItem.getDownloadItem())
            )
            dismiss()
        }
    }

    /**
     * Waiting has no primary button, so only delete is wired.
     */
    private fun bindWaitingActions(downloadItem: DownloadItem) {
        secondaryButton?.setOnClickListener {
            showDeleteConfirmation(downloadItem, DownloadUtils.getProgramTitle(downloadItem))
            dismiss()
        }
    }

    private fun showDeleteConfirmation(downloadItem: DownloadItem, programTitle: String) {
        DialogsFactory.showDeleteDownloadDialog(
            requireActivity(),
            programTitle
        ) {
            // Delete and its tracking run only in the lambda passed to the dialog factory, so
            // nothing happens unless the dialog invokes it.
            downloadBottomSheetCallback.onDelete(downloadItem.id)
            downloadController.trackAssetEnd(
                pageId,
                DownloadUtils.getTrackingId(downloadItem),
                DownloadUtils.getTrackingName(downloadItem)
            )
        }
    }

}
