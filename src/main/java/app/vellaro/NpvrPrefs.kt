package app.vellaro

import android.content.Intent
import app.common.AppDependencies
import app.config.FeatureConfig
import app.prefs.UserPrefs

/** Helpers for the NPVR recording preference and refresh event. */
object NpvrPrefs {

    /** Returns the selected kind; falls back to the first configured kind, or
     *  [RecordingKind.NONE] when none are configured. */
    @JvmStatic
    fun resolveSelected(sharedPrefs: UserPrefs): RecordingKind {
        val selected = sharedPrefs.selectedRecordingKind
        val channels = sharedPrefs.channels
        return when {
            // The empty check must come before the fallback, because channels[0] would throw on an
            // empty list.
            channels.isEmpty() -> RecordingKind.NONE
            // A stored selection is kept only while it is still among the configured kinds;
            // otherwise the first configured kind wins.
            selected in channels -> selected
            else -> channels[0]
        }
    }

    /** True only when the NPVR feature is enabled and the resolved kind is NPVR. */
    @JvmStatic
    fun isNpvrEnabled(flavorConstants: FeatureConfig, sharedPrefs: UserPrefs): Boolean =
        flavorConstants.isFeaturePvr && resolveSelected(sharedPrefs) == RecordingKind.NPVR

    /** Posts an NPVR refresh event on the event bus. */
    @JvmStatic
    fun postRefreshNpvr(dp: AppDependencies) {
        // Listeners must subscribe under exactly this key string. The posted Intent carries no
        // extras, so it acts only as a signal.
        dp.eventBus.get("app.norvator.tv.norvator.npvr.NpvrManager.RefreshNpvr").postValue(Intent())
    }
}
