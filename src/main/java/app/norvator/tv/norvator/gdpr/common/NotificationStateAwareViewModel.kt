/*
 * Base view model that keeps areNotificationsEnabled in step with the system notification setting
 * by re-reading it on every ON_RESUME of the given lifecycle owner. The observer is registered at
 * construction and removed in onCleared, so a cleared view model gets no further callbacks from
 * that owner.
 */
package app.norvator.tv.norvator.gdpr.common

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import app.asset.NonNullLiveData

abstract  class NotificationStateAwareViewModel(private val notificationManager: NotificationManagerCompat, private val appLifecycleOwner: LifecycleOwner) : ViewModel() {

    /**
     * Starts as false until the first resume check. It is written only when the value changes, so
     * observers see no repeated emissions.
     */
    protected val areNotificationsEnabled = NonNullLiveData(false)

    private val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            val accessAllowed = notificationManager.areNotificationsEnabled()
            if (areNotificationsEnabled.value != accessAllowed) {
                areNotificationsEnabled.value = accessAllowed
            }
        }
    }

    init {
        appLifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

    override fun onCleared() {
        super.onCleared()
        appLifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
    }
}
