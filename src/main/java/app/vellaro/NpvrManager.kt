/*
 * Handles network PVR recordings by turning user actions into provider.tvApi calls and reporting
 * each outcome as a RecordingResult. Each API call returns SuccessResult, ErrorResult or
 * NorvatorErrorResult. Errors are shown through showError or showNorvatorError and then mapped to
 * NONE, or to NOT_RECORDED when scheduling, so callers only have to check the returned value.
 * Every successful change calls expireRecordings on the shared recordings controller, and
 * loadContainer reads its recordings from that same controller. recordOnContainer decides between
 * toggling a series, recording and deleting by matching the asset against the loaded container.
 */
package app.vellaro

import android.util.Log
import analytics2.AnalyticsTracker.RecordingType
import app.common.AppDependencies
import app.di3.RecordingsNotifier as RecordingsController
import app.vellaro.RecordingActionHandler.RecordingResult
import app.prefs.getSeriesIdOrNull
import app.prefs.isSeriesRecording
import app.prefs.matchesRecording
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.recording.RecordingUpdateRequest
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortRecording
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings

/**
 * Binds the base handler's type parameters to NpvrRecordings as the container and ShortRecording
 * as the item. pageId is passed on to every analytics trackRecording call.
 */
class NpvrManager(
    dp: AppDependencies,
    pageId: String
) : RecordingActionHandler<NpvrRecordings, ShortRecording>(dp, pageId) {

    companion object {
        private const val TAG = "NpvrManager"
    }

    /**
     * Taken from the application component once, when the object is constructed.
     */
    private val recordingsController = ExApplication.Companion.component().recordingsController()
    private var onRecordingsChangeListener: RecordingsController.RecordingsListener? = null

    /**
     * Acts as a toggle: when a matching recording exists it is deleted, otherwise a new recording
     * is made.
     */
    override suspend fun recordOnContainer(asset: ShortAsset, recordings: NpvrRecordings): RecordingResult? {
        // A series asset with a known series id toggles the series schedule. Without an id it
        // falls through to the same match-or-record logic as a single asset.
        return if (asset.isSeriesRecording(recordings)) {
            // A ShortSeriesPvr's recordedId wins; getSeriesIdOrNull is used only when that is null
            // or the asset is another type.
            val seriesId = (asset as? ShortSeriesPvr)?.recordedId
                ?: asset.getSeriesIdOrNull()
            if (seriesId != null) {
                toggleSeriesSchedule(seriesId, asset.title)
            } else {
                val assetRecording = recordings.recordings.find { asset.matchesRecording(it) }

                if (assetRecording == null) {
                    val seriesId2 = asset.getSeriesIdOrNull()
                    // A series confirmation is offered only for a non-blank series id when the
                    // provider can record series. A blank id, or canRecordSeries returning false,
                    // leads to a SINGLE recording instead.
                    if (seriesId2 != null && seriesId2.isNotBlank() && provider.features.canRecordSeries()) {
                        confirmAndRecord(asset)
                    } else {
                        recordWithOption(asset, RecurrenceType.SINGLE)
                    }
                } else {
                    deleteRecording(assetRecording, asset.title)
                }
            }
        } else {
            // Non-series asset: the first recording accepted by matchesRecording decides between
            // deleting and recording.
            val assetRecording = recordings.recordings.find { asset.matchesRecording(it) }

            if (assetRecording == null) {
                val seriesId = asset.getSeriesIdOrNull()
                if (seriesId != null && seriesId.isNotBlank() && provider.features.canRecordSeries()) {
                    confirmAndRecord(asset)
                } else {
                    recordWithOption(asset, RecurrenceType.SINGLE)
                }
            } else {
                deleteRecording(assetRecording, asset.title)
            }
        }
    }

    /**
     * Fails as a whole: any error or Norvator error is shown and NONE is returned, with the cached
     * list left untouched.
     */
    suspend fun deleteAllRecordings(): RecordingResult {
        // Empty id lists together with removeAllRecordings set to true clear everything in a
        // single request.
        val result = provider.tvApi.updateRecording(
            recording = RecordingUpdateRequest(
                removeRecordingsIds = emptyList(),
                removeSeriesIds = emptyList(),
                removeAllRecordings = true
            )
        )

        when (result) {
            is SuccessResult -> {
                recordingsController.expireRecordings()
                showRecordingRemovedMessage(true)
                return RecordingResult.DELETE_RECORDING
            }

            is ErrorResult -> {
                showError(result)
            }

            is NorvatorErrorResult -> {
                showNorvatorError(result)
            }
        }

        return RecordingResult.NONE
    }

    /**
     * Removes one recording by its id. Unlike deleteRecordingById, it tracks analytics instead of
     * showing a removal message.
     */
    override suspend fun deleteRecordingOf(recording: ShortRecording, title: String): RecordingResult {
        val result = provider.tvApi.updateRecording(
            RecordingUpdateRequest(removeRecordingsIds = listOf(recording.id), removeSeriesIds = emptyList())
        )

        when (result) {
            is SuccessResult -> {
                recordingsController.expireRecordings()
                // The false flag marks a removal; recordWithOption passes true when it schedules.
                provider.analyticsTracker.trackRecording(RecordingType.SINGLE_NPVR, pageId, false, title)
                return RecordingResult.DELETE_RECORDING
            }

            is ErrorResult -> {
                showError(result)
            }

            is NorvatorErrorResult -> {
                showNorvatorError(result)
            }
        }

        return RecordingResult.NONE
    }

    override suspend fun unscheduleSeries(seriesId: String, title: String): RecordingResult {
        // Both steps always run, whatever the first one returns. The result is
        // SERIES_UNSCHEDULED_AND_REMOVED only if both succeed, and NONE if either fails, even when
        // the other succeeded.
        val deleteRecordingResult = deleteRecordingById(seriesId)
        // Passing confirm as false skips askConfirmation, so no second prompt appears.
        val unscheduleSeriesResult = scheduleSeriesRecording(seriesId, title, false)
        return if (deleteRecordingResult == RecordingResult.DELETE_RECORDING && unscheduleSeriesResult == RecordingResult.SERIES_UNSCHEDULED) {
            RecordingResult.SERIES_UNSCHEDULED_AND_REMOVED
        } else {
            RecordingResult.NONE
        }
    }

    /**
     * Can only delete, never create: a failed load or no matching recording gives NONE. A null
     * from deleteRecording is also mapped to NONE.
     */
    override suspend fun scheduleRecording(pvr: ShortPvr): RecordingResult {
        loadContainer()?.let { recordings ->
            recordings.recordings?.find { pvr.matchesRecording(it) }?.let { recording ->
                return deleteRecording(recording, pvr.title) ?: RecordingResult.NONE
            }
        }

        return RecordingResult.NONE
    }

    /**
     * Returns null after the error has already been shown, so callers need not report it again.
     */
    override suspend fun loadContainer(): NpvrRecordings? {
        val result = recordingsController.getRecordings()

        when (result) {
            is SuccessResult -> return result.data
            is ErrorResult -> {
                showError(result)
            }

            is NorvatorErrorResult -> {
                showNorvatorError(result)
            }
        }

        return null
    }

    /**
     * The id is sent in removeSeriesIds. On success a removal message is shown.
     */
    override suspend fun deleteRecordingById(recordingId: String): RecordingResult {
        val result = provider.tvApi.updateRecording(
            RecordingUpdateRequest(removeSeriesIds = listOf(recordingId))
        )

        when (result) {
            is SuccessResult -> {
                recordingsController.expireRecordings()
                showRecordingRemovedMessage(true)
                return RecordingResult.DELETE_RECORDING
            }

            is ErrorResult -> {
                showError(result)
            }

            is NorvatorErrorResult -> {
                showNorvatorError(result)
            }
        }

        return RecordingResult.NONE
    }

    override suspend fun recordWithOption(asset: ShortAsset, recurrence: RecurrenceType): RecordingResult {

        // Only SERIES maps to SERIE_NPVR. WEEKLY, DAILY, DAY_MON_FRI and SINGLE all map to
        // SINGLE_NPVR.
        val recordingType = if (recurrence == RecurrenceType.SERIES) {
            RecordingType.SERIE_NPVR
        } else {
            RecordingType.SINGLE_NPVR
        }

        // The boolean is true only for SERIES.
        val result = provider.tvApi.getRecording(asset.id, recurrence == RecurrenceType.SERIES)

        when (result) {
            is SuccessResult -> {
                recordingsController.expireRecordings()
                provider.analyticsTracker.trackRecording(recordingType, pageId, true, asset.title)
                Log.e(TAG, "Recording scheduled: id=${result.data?.id}")
                return RecordingResult.RECORDING_SCHEDULED
            }

            is ErrorResult -> {
                showError(result)
            }

            is NorvatorErrorResult -> {
                showNorvatorError(result)
            }
        }

        // NOT_RECORDED rather than NONE, so callers can tell that scheduling failed.
        return RecordingResult.NOT_RECORDED
    }

    override suspend fun scheduleSeriesRecording(
        seriesId: String,
        title: String,
        confirm: Boolean
    ): RecordingResult {

        // If askConfirmation returns false, the method returns before any API call is made.
        if (confirm && !askConfirmation()) {
            return RecordingResult.NONE
        }

        // The series id is passed to deleteReminder, and success is reported as
        // SERIES_UNSCHEDULED.
        val result = provider.tvApi.deleteReminder(seriesId)

        when (result) {
            is SuccessResult -> {
                recordingsController.expireRecordings()
                provider.analyticsTracker.trackRecording(RecordingType.SERIE_NPVR, pageId, false, title)
                Log.d(TAG, "Series unscheduled successfully.")
                return RecordingResult.SERIES_UNSCHEDULED
            }

            is ErrorResult -> {
                showError(result)
            }

            is NorvatorErrorResult -> {
                showNorvatorError(result)
            }
        }

        return RecordingResult.NONE
    }

    /**
     * Makes no API call; it only calls expireRecordings on the shared controller.
     */
    fun refreshRecordings() {
        recordingsController.expireRecordings()
    }
}
