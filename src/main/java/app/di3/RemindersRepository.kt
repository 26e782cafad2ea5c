/*
 * Keeps the user's reminder list in a cache that expires, loading it from TvApiService and sending
 * fresh lists to registered listeners. When the first listener arrives, it subscribes to reminder
 * notifications from NotifyClient. Each notification triggers a refetch, and the new list is sent
 * to the listeners. getReminders serves the cache until it expires, while removal and addition
 * change the cached list only after the server call returns data.
 */
package app.di3

import android.util.Log
import app.device.TvApiService
import app.cache.registry.CacheRegistry
import app.di.network.NotifyClient
import app.prefs.UserPrefs
import app.base.ui.ResultMapper as ResultFactory
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortReminder
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.norvator.tv.norvator.model.tvapi.message_queue.response.NotifyResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class RemindersRepository(
    private val transaction: TvApiService,
    private val messageQueue: NotifyClient,
    private val scope: CoroutineScope,
    cacheCleaner: CacheRegistry,
    private val sharedPrefs: UserPrefs
) : ListenerRegistry<List<ShortReminder>>() {

    private var reminders = Expirable<List<ShortReminder>>()

    init {
        // The cache registry can expire this repository's reminders through clear.
        cacheCleaner.registerCacheHolder(CacheType.Reminders) { clear() }
    }

    override fun clear() {
        super.clear()
        reminders.expireNow()
    }

    /**
     * Collection runs in scope. The first error is printed and ends the collection, so no later
     * notifications are handled.
     */
    override fun onFirstListener() {
        messageQueue.observeNotifications(NotifySource.REMINDERS)
            .onEach { onNotifyEvent(it) }
            .catch { it.printStackTrace() }
            .launchIn(scope)
    }

    fun onNotifyEvent(notifyResponse: NotifyResponse) {
        Log.d(TAG, "messageData: $notifyResponse")
        // Each notification launches its own fetch. Listeners are called only when the result
        // carries data, so a failed fetch notifies nobody.
        scope.launch {
            fetchReminders().data?.let { data -> listeners().forEach { it.onDataChanged(data) } }
        }

    }

    private suspend fun fetchReminders(): Result<List<ShortReminder>> {
        val result = transaction.getReminders()
        // Only a result with data replaces the cache and restarts its expiry, which lasts
        // reminderCacheDuration. A failure keeps the previous value.
        result.data?.let { reminders = expireIn(it, sharedPrefs.reminderCacheDuration()) }
        return result
    }

    suspend fun getReminders(): Result<List<ShortReminder>> {
        // A cache hit is wrapped as a success with no network call. After expiry the value is
        // null, so the call falls through to fetchReminders.
        return reminders.value?.let { ResultFactory.success(it) } ?: fetchReminders()
    }

    suspend fun removeReminders(ids: List<String>): Result<Any> {
        val result = transaction.deleteReminders(ids)
        if (result.data != null) {
            // Keeps only reminders whose id is not in ids. For example, a cache of [a, b, c] with
            // ids [b] becomes [a, c].
            reminders = reminders.mutate { it.filter { reminder -> reminder.id !in ids } }
        }
        return result
    }

    suspend fun addReminder(id: String): Result<ShortReminder> {
        val result = transaction.getReminder(id)
        // The appended entry is built from id alone, and the list is not checked for an existing
        // id.
        result.data?.let { reminders = reminders.mutate { list -> list + ShortReminder(id) } }
        return result
    }

    companion object {
        private const val TAG = "MsqRemindersNotify"
    }
}
