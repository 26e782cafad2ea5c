/*
 * Tracks one asset's blackout schedule and publishes, once a second, the interval covering the
 * current time through blackouts. load fetches through PlayerRepository in the given scope and
 * passes the result to updateBlackouts. updateBlackouts resets state, caches the Blackout with
 * expireIn and a refetch callback, and starts the ticker. clear cancels the ticker, expires the
 * cache and publishes null.
 */
package blackout

import app.asset.JobProperty
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.player.Blackout
import app.norvator.tv.norvator.model.player.BlackoutInterval
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.now

import app.util.periodicLongFlow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import player.api.PlayerRepository

import java.util.concurrent.TimeUnit

class BlackoutManager(private val playerTransaction: PlayerRepository, private val scope: CoroutineScope) {

	private val _blackouts = MutableStateFlow<BlackoutInterval?>(null)

	val blackouts: Flow<BlackoutInterval?> = _blackouts

	private var cache = Expirable<Blackout>()
	private var job: Job? by JobProperty()
	private var loadGeneration = 0

	fun updateBlackouts(assetId: String, blackouts: Blackout) {
		clear()
		cacheBlackout(assetId, blackouts)
		// With no intervals no ticker starts, and blackouts stays null.
		if (blackouts.intervals.isNotEmpty()) startTicker()
	}

	/**
	 * Replaces only the cache; the running ticker reads cache.value every second, so it picks up
	 * the new intervals.
	 */
	private suspend fun loadBlackout(assetId: String) {
		playerTransaction.fetchBlackout(assetId).data?.let { blackout ->
			cacheBlackout(assetId, blackout)
		}
	}

	/**
	 * Fetches the blackouts of assetId and, when there are any, starts publishing them.
	 */
	fun load(assetId: String) {
		clear()
		// Each call takes a new generation, and a fetch applies its result only if no later load
		// has begun, so a slow reply for an earlier asset is dropped.
		val generation = ++loadGeneration
		scope.launch {
			playerTransaction.fetchBlackout(assetId).data?.let {
				if (generation == loadGeneration) updateBlackouts(assetId, it)
			}
		}
	}

	fun clear() {
		job?.cancel()
		job = null
		cache.expireNow(false)
		_blackouts.value = null
	}

	// Every second, publishes the cached interval that covers the current time.
	private fun startTicker() {
		job = scope.launch {
			periodicLongFlow(1, TimeUnit.SECONDS).collect {
				val interval = cache.value?.intervals?.firstOrNull {
					// Both bounds are inclusive, and the first matching interval wins if intervals
					// overlap.
					now >= it.start && now <= it.end
				}
				// Between intervals null is published.
				_blackouts.value = interval
			}
		}
	}

	private fun cacheBlackout(assetId: String, blackout: Blackout) {
		cache = blackout.expireIn(blackout.refresh) { scope.launch { loadBlackout(assetId) } }
	}
}
