package app.messaging

import app.common.PushRegistrationApi
import app.prefs.UserPrefs
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Registers this device's push token with the backend, after login and whenever Firebase hands
 * out a new token.
 */
class FirebaseInitializer(
    private val scope: CoroutineScope,
    private val sharedPrefs: UserPrefs,
    private val pushRegistrationApi: PushRegistrationApi,
    private val dispatcher: CoroutineDispatcher
) {

    /**
     * Nothing is registered while the app has no Firebase project configured.
     */
    fun initialize() {
        val app = runCatching { FirebaseApp.getInstance() }.getOrNull() ?: return
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            sharedPrefs.setFirebaseToken(token)
            scope.launch(dispatcher) {
                pushRegistrationApi.register(token, app.options.gcmSenderId.orEmpty())
            }
        }
    }
}
