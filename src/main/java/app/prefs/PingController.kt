/*
 * Runs a repeating ping to the TV API and clears the login session when the server answers with an
 * error. startWatching combines session events with the resumed flag and restarts pingWithRetry on
 * every change. pingWithRetry waits out any delay, then waits for the foreground, then pings.
 * handlePingResult feeds the server's nextAfter back into pingWithRetry, so pinging repeats until
 * an error, some other result, or the provision setting stops it.
 */
package app.prefs

import app.device.TvApiService
import app.norvator.tv.norvator.model.tvapi.PingResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.response.PingResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import app.provision2.ConsentManager
import app.base.ui.LoginManager
import app.asset.BooleanFlowDelegate
import app.util.awaitFirst

class PingController(
    private val scope: CoroutineScope,
    private val transaction: TvApiService,
    private val isProcessResumed: BooleanFlowDelegate,
    private val sessionHandler: LoginManager,
    private val provisionRepository: ConsentManager
) {
    /**
     * A success calls pingWithRetry again with the server's nextAfter, so each successful ping
     * schedules the next one. The chain returns only when a later round yields LogOut or None.
     */
    private suspend fun handlePingResult(result: Result<PingResponse>): PingResult = when (result) {
        is SuccessResult -> pingWithRetry(result.data.nextAfter)
        is NorvatorErrorResult -> PingResult.LogOut
        else -> PingResult.None
    }

    // Pinging is off unless the provision explicitly enables it
    private fun isPingDisabled() = provisionRepository.currentMergedProvision
        ?.system
        ?.parameters
        ?.pingEnabled
        ?.not() ?: true

    /**
     * The default of 0 makes the first ping from startWatching happen without delay.
     */
    private suspend fun pingWithRetry(nextAfter: Int = 0): PingResult {
        var next: PingResult = PingResult.None
        // The provision is checked again before every round, so turning pinging off ends the chain
        // at its next round with None.
        if (isPingDisabled()) return next

        if (nextAfter > 0) {
            // nextAfter is in seconds; for example, 30 becomes 30000 ms. Zero or a negative value
            // skips the delay.
            val delayDuration = TimeUnit.SECONDS.toMillis(nextAfter.toLong())
            delay(delayDuration)
        }

        // Wait until the process is in the foreground before pinging
        isProcessResumed.filter { it }.awaitFirst()
        val result = transaction.ping()

        next = handlePingResult(result)
        return next
    }

    /**
     * Each call launches another collector in scope.
     */
    fun startWatching() {
        scope.launch {
            // collectLatest cancels the running ping loop on each session event or resume change,
            // and restarts it only while resumed. A LogOut result clears the session.
            sessionHandler.getSessionEvents()
                .combine(isProcessResumed) { _, isProcessResumed -> isProcessResumed }
                .collectLatest { if (it && pingWithRetry() == PingResult.LogOut) sessionHandler.clearSession() }
        }
    }
}
