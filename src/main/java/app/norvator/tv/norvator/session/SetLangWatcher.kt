/*
 * Re-applies the stored app language when the app resumes after being paused while logged in, and
 * reloads everything if the language really changed. ON_PAUSE only sets a flag; ON_RESUME launches
 * a coroutine on the injected dispatcher that acts on that flag and then signals the shared flow.
 */
package app.norvator.tv.norvator.session

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.base.ui.LoginManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import app.localization.LanguageManager
import app.login.LoginController
import app.settings.data.SettingsRepository

/**
 * Sets language for application.
 */
class SetLangWatcher(
    private val settingsManager: SettingsRepository,
    private val langHelper: LanguageManager,
    private val sessionInvalidator: LoginController,
    private val sessionHandler: LoginManager,
    private val coroutineScope: CoroutineScope,
    private val event: MutableSharedFlow<Unit>,
    private val dispatcher: CoroutineDispatcher
) : LifecycleObserver {

    /**
     * Set on pause while logged in, and cleared only once a language code was found and applied.
     */
    private var checkSettingsForLang: Boolean = false

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onMoveToBackground() {
        if (sessionHandler.isLoggedIn()) {
            checkSettingsForLang = true
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onMoveToForeground() {
        coroutineScope.launch(dispatcher) {
            syncLanguage()
        }
    }

    private suspend fun syncLanguage() {
        if (checkSettingsForLang) {
            // Missing settings or a null language code returns early: the flag stays set for the
            // next resume, and no event is emitted.
            val langCode = settingsManager.getSettings()?.langCode ?: return
            // Reload happens only when setAppLanguage reports true, so resuming with an unchanged
            // language costs no reload.
            if (langHelper.setAppLanguage(langCode)) {
                sessionInvalidator.reloadAll()
            }
            checkSettingsForLang = false
        }
        // Emitted on every resume that is not cut short above, whether or not the language check
        // ran.
        event.emit(Unit)
    }
}
