package app.vellaro

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import app.common.FeatureFlags
import app.config.FeatureConfig
import app.prefs.IntentLiveDataSource

// The recording access check and the recording event bus in the call forms the recording handlers
// use.

/** Whether the user may record: the recording access feature is enabled. */
internal fun FeatureFlags.isAllowed(): Boolean = isEnabled()

internal operator fun IntentLiveDataSource.get(key: String): MutableLiveData<Intent> = getLiveDataFor(key)

/** Signals that a recording or series recording was scheduled. */
internal fun IntentLiveDataSource.notifyRecordingScheduled() =
    getLiveDataFor("app.norvator.tv.norvator.npvr.NpvrManager.RecordingScheduled").postValue(Intent())

/** Whether series can be recorded as a whole (the NPVR series feature). */
internal fun FeatureConfig.canRecordSeries(): Boolean = isFeatureNpvrSeries
