/*
 * Fulfils ConfigProvider by fetching and activating Firebase Remote Config values in the
 * background. fetchConfig returns at once. The completion listener then logs whether the call
 * activated values or the fetch failed.
 */
package remoteconfig

import android.util.Log
import app.prefs.ConfigProvider
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class FirebaseRemoteConfigProvider(private val remoteConfig: FirebaseRemoteConfig) : ConfigProvider {

    override fun fetchConfig() {
        remoteConfig
            .fetchAndActivate()
            .addOnCompleteListener { task ->
                logFetchResult(task)
            }
    }

    companion object {
        private const val REMOTE_CONFIG_DISCOVERY = "discovery_page"
        private const val TAG = "RemoteConfigProvider"

        private fun logFetchResult(task: Task<Boolean>) {
            if (task.isSuccessful) {
                // fetchAndActivate gives true only when this call activated newly fetched values.
                Log.d(TAG,"Config params updated: ${task.result}")
            } else {
                Log.d(TAG,"Config params fetch failed")
            }
        }
    }
}
