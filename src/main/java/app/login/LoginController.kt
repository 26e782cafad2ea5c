/*
 * Coordinates login and the refreshes that follow it. It logs in through the session handler and
 * then refreshes entitlements. A full reload also clears caches, refreshes the profile, signals
 * listeners through the shared flow and resets the Zenvoto helper. Each step is a sequential
 * suspend call, so a later step starts only after the earlier one returns.
 */
package app.login

import app.base.ui.LoginManager
import app.cache.registry.CacheRegistry
import app.di.zenvoto.ZenvotoManager
import app.di3.EntitlementsRepository
import app.di3.ProfileNotifier
import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Controller for handling operations needed to perform log in.
 */
class LoginController(private val sessionHandler: LoginManager,
                      private val msqProfileController: ProfileNotifier,
                      private val msqEntitlementsController: EntitlementsRepository,
                      private val cacheCleaner: CacheRegistry,
                      private val zenvotoHelper: ZenvotoManager,
                      private val reloadEvent: MutableSharedFlow<Unit>) {

    suspend fun loginWithSso(strategy: SSOTokenStrategy): TvApiLoginResult? {
        val result = sessionHandler.tryToLoginOrWait(
                strategy,
        ).data
        // Entitlements are refreshed even when the login result is null.
        msqEntitlementsController.refresh()
        return result
    }


    /**
     * Log in again.
     * Clean caches.
     * Send refresh signal.
     */
    suspend fun reloadAll() {
        sessionHandler.tryToLoginOrWait()

        cacheCleaner.clearCaches()

        msqProfileController.refreshProfile()
        msqEntitlementsController.refresh()

        // This is emitted after cache clearing and both refreshes have returned, so collectors
        // reload against the new state.
        reloadEvent.emit(Unit)

        zenvotoHelper.reset()
    }
}
