// Stand-in for the marketing SDK (sdk.emarsys), which no registry serves here.
package sdk.emarsys.inapp

import android.content.Context
import org.json.JSONObject

interface InAppEventHandler {
    fun onEvent(context: Context, eventName: String, payload: JSONObject?)
}
