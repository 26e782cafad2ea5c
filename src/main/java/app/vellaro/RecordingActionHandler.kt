/*
 * Turns a record-button click on a [ShortAsset] into a [RecordingResult] by running gate checks,
 * then handing the asset to subclass hooks that load a container and schedule or delete
 * recordings. Confirmation and option dialogs are shown on the current activity, and snackbar
 * messages go to its content view. When no activity is present, the dialog helpers return NONE (or
 * false) instead of prompting. Each handled click posts an NPVR refresh, and scheduled results
 * also fire a recording event. Instances come from [create], which picks the concrete handler from
 * the NPVR preference.
 */
package app.vellaro

import android.app.Activity
import analytics2.AnalyticsTracker
import app.config.FeatureConfig
import app.device.TvApiService
import app.asset.findContentView
import app.common.AppDependencies
import app.prefs.getSeriesIdOrNull
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult

/**
 * Handles the recording actions which may be performed on a [ShortAsset].
 * Shows confirmation dialogs, etc.
 */
abstract class RecordingActionHandler<Container, in Recording>(
        protected val dp: AppDependencies,
        protected val pageId: String
) {

    /**
     * Fetched once at construction and reused by every message method below.
     */
    private val translator = dp.translator()

    /** The app services under the names the handlers use. */
    protected val provider = Services(dp)

    /**
     * Each getter calls into [AppDependencies] on every access rather than caching the service.
     */
    protected class Services(private val dp: AppDependencies) {
        val tvApi: TvApiService get() = dp.tvApiTransaction()
        val features: FeatureConfig get() = dp.flavorConstants()
        val analyticsTracker: AnalyticsTracker get() = dp.analyticsTracker
    }

    /**
     * Resolved anew on each read and may be null, so callers capture it once per dialog flow.
     */
    protected val activity: Activity?
        get() = (ExApplication.appComponent().application() as ExApplication).currentActivity()

    /**
     * Shows [msg] in the content view of the current activity, if both are present.
     */
    private fun showMessage(msg: String?) {
        val view = activity?.findContentView()
        if (view != null && msg != null) {
            DialogsFactory.showSnackbar(view, msg)
        }
    }

    protected fun showError(result: ErrorResult<*>) {
        // A null throwable message becomes an empty string, so a snackbar still appears when a
        // view exists.
        showMessage(result.throwable.message ?: "")
    }

    protected fun showNorvatorError(result: NorvatorErrorResult<*>) {
        // The raw error message is passed as the fallback lambda for when the label and user code
        // yield no translation.
        showMessage(translator.translateWithFallback(result.error.label, result.error.userCode, fallback = { result.error.message }))
    }

    abstract suspend fun scheduleRecording(pvr: ShortPvr): RecordingResult

    abstract suspend fun scheduleSeriesRecording(seriesId: String, assetId: String, delete: Boolean): RecordingResult

    enum class RecordingResult {
        SERIES_SCHEDULED,
        SERIES_UNSCHEDULED,
        RECORDING_SCHEDULED,
        DELETE_RECORDING,
        ALREADY_RECORDED,
        NOT_RECORDED,
        SERIES_UNSCHEDULED_AND_REMOVED,
        NONE,
        STB_NOT_SELECTED;

        /**
         * The translation key of the message to be displayed to the user, or null if no message is shown
         */
        val recordingInfoKey: String? get() = when (this) {
            // Only these four results map to a message key; every other result yields null,
            // meaning no notification.
            SERIES_SCHEDULED -> "sg.ui.notification.recording.series.added"
            SERIES_UNSCHEDULED -> "sg.ui.notification.recording.series.removed"
            RECORDING_SCHEDULED -> "sg.ui.notification.recording.added"
            DELETE_RECORDING -> "sg.ui.notification.recording.removed"
            else -> null
        }

        /**
         * True only for the two scheduling outcomes, which drive the recording-scheduled event in
         * [handleRecordClick].
         */
        val isRecordingScheduled: Boolean get() = when (this) {
            SERIES_SCHEDULED -> true
            RECORDING_SCHEDULED -> true
            else -> false
        }
    }

    /**
     * Loads the [Container] needed to handle a record click, or null if it is not available.
     */
    abstract suspend fun loadContainer(): Container?

    suspend fun handleRecordClick(asset: ShortAsset): RecordingResult {
        // The gates run in order: access, then block, then STB selection. The first one that fails
        // returns before any container is loaded.
        if (!dp.recordingAccess().isAllowed()) {
            return RecordingResult.NONE
        }
        if (isBlocked()) return RecordingResult.NONE
        if (requiresStbSelection()) {
            return RecordingResult.STB_NOT_SELECTED
        }
        val container = loadContainer()
        // A null container skips recording and yields null, which becomes NONE below.
        val result = container?.let { recordAsset(asset, it) }
        // Posted whether or not anything was recorded, including when the container was
        // unavailable.
        NpvrPrefs.postRefreshNpvr(dp)
        // For example, SERIES_SCHEDULED notifies listeners, but DELETE_RECORDING or NONE does not.
        if (result?.isRecordingScheduled == true) {
            dp.recordingEvents().notifyRecordingScheduled()
        }
        return result ?: RecordingResult.NONE
    }

    /**
     * Only the four short asset types reach [recordOnContainer]; any other type throws
     * [IllegalArgumentException] out of [handleRecordClick].
     */
    private suspend fun recordAsset(asset: ShortAsset, container: Container): RecordingResult? =
            when (asset) {
                is ShortEpg, is ShortPvr, is ShortSeriesEpg, is ShortSeriesPvr -> recordOnContainer(asset, container)
                else -> throw IllegalArgumentException("Rec button click action received illegal asset ${asset::class.simpleName}")
            }

    suspend fun confirmDelete(asset: ShortAsset): RecordingResult {
        val currentActivity = activity ?: return RecordingResult.NONE
        // For a series PVR the recorded id is used; otherwise the series id, which can be null.
        val id = (asset as? ShortSeriesPvr)?.recordedId ?: asset.getSeriesIdOrNull()
        // The dialog result is compared to true, so a null (dismissed) answer counts as a refusal.
        // A confirmed delete with no id also yields NONE.
        return if (DialogsFactory.showDeleteRecordingDialog(currentActivity) == true) {
            id?.let { deleteRecordingById(it) } ?: RecordingResult.NONE
        } else RecordingResult.NONE
    }

    /** returns the final result of the schedule/unschedule action or [RecordingResult.NONE] if the action was canceled */
    suspend fun toggleSeriesSchedule(assetId: String, recordingId: String): RecordingResult {
        val currentActivity = activity ?: return RecordingResult.NONE
        // A null dialog answer means the user cancelled, giving NONE. Otherwise the boolean
        // selects between [scheduleSeriesRecording] and [unscheduleSeries].
        val delete = DialogsFactory.showSeriesRecordingDialog(currentActivity) ?: return RecordingResult.NONE
        if (delete)
            return scheduleSeriesRecording(assetId, recordingId, false)
        return unscheduleSeries(assetId, recordingId)
    }

    protected abstract suspend fun unscheduleSeries(seriesId: String, assetId: String): RecordingResult

    /** returns the final result of the schedule action with the option picked by the user */
    protected suspend fun confirmAndRecord(asset: ShortAsset): RecordingResult? {
        val currentActivity = activity ?: return RecordingResult.NONE
        // The picked option is passed on unchanged; interpreting it is left to [recordWithOption].
        val type = DialogsFactory.showRecordingOptionsDialog(currentActivity)
        return recordWithOption(asset, type)
    }

    /** returns the final result of the schedule action */
    abstract suspend fun recordWithOption(asset: ShortAsset, type: RecurrenceType): RecordingResult?

    protected fun showRecordingRemovedMessage(isRecording: Boolean) {
        // The message key depends on whether an existing recording or a scheduled one was removed.
        // The snackbar is silently skipped without a content view.
        val message = if (isRecording) {
            translator.translateFormat("sg.ui.pvr.recordings.removed")
        } else {
            translator.translateFormat("sg.ui.pver.scheduled.recording.removed")
        }
        activity?.findContentView()?.let { DialogsFactory.showSnackbar(it, message) }
    }

    /**
     * Defaults to false; when overridden to true, clicks stop with STB_NOT_SELECTED before the
     * container is loaded.
     */
    protected open fun requiresStbSelection() = false

    open suspend fun isBlocked() = false

    abstract suspend fun recordOnContainer(asset: ShortAsset, container: Container): RecordingResult?

    protected abstract suspend fun deleteRecordingById(id: String): RecordingResult

    protected suspend fun askConfirmation(): Boolean {
        // Having no activity counts as a declined confirmation.
        val currentActivity = activity ?: return false
        return DialogsFactory.showConfirmationDialog(currentActivity)
    }

    protected suspend fun deleteRecording(recording: Recording, id: String): RecordingResult? {
        val currentActivity = activity ?: return RecordingResult.NONE
        // Only a confirmed removal reaches [deleteRecordingOf]; declining gives NONE.
        return if (DialogsFactory.showRemoveRecordingDialog(currentActivity))
            deleteRecordingOf(recording, id)
        else
            RecordingResult.NONE
    }

    abstract suspend fun deleteRecordingOf(recording: Recording, id: String): RecordingResult?

    companion object {
        fun create(dp: AppDependencies, pageId: String): RecordingActionHandler<*, *>? {
            // Returns null when NPVR is disabled, so callers must handle having no handler.
            return if (NpvrPrefs.isNpvrEnabled(dp.flavorConstants(), dp.sharedPrefs())) {
                NpvrManager(dp, pageId)
            } else null
        }
    }
}
