/*
 * Keeps one Intent LiveData per action string, so all callers asking for the same action share one
 * holder; getMap returns the backing map itself rather than a copy.
 */
package app.common

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import app.prefs.IntentLiveDataSource

class BroadcastIntentStore : IntentLiveDataSource {

    private val broadcastIntentMap = HashMap<String, MutableLiveData<Intent>>()

    /**
     * The first request for an action creates an empty holder.
     */
    override fun getLiveDataFor(action: String): MutableLiveData<Intent> =
        if (broadcastIntentMap.containsKey(action)) {
            broadcastIntentMap[action]!!
        } else {
            MutableLiveData<Intent>().also {
                broadcastIntentMap[action] = it
            }
        }

    override fun getMap(): HashMap<String, MutableLiveData<Intent>> = broadcastIntentMap

}
