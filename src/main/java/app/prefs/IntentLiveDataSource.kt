/*
 * Contract for handing out a MutableLiveData of Intent per string key, plus the whole backing map.
 */
package app.prefs

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import java.util.HashMap

interface IntentLiveDataSource {
    fun getLiveDataFor(key: String): MutableLiveData<Intent>
    fun getMap(): HashMap<String, MutableLiveData<Intent>>
}
