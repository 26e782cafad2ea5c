/*
 * Completes the shared deferred with the PendingDynamicLinkData delivered by a successful Dynamic
 * Links task. The caller then reads its link.
 */
package deeplink

import kotlinx.coroutines.CompletableDeferred as DeferredSignal
import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.PendingDynamicLinkData

class DynamicLinkSuccessListener<TResult>(private val continuation: DeferredSignal<PendingDynamicLinkData?>) : OnSuccessListener<TResult> {

    override fun onSuccess(data: TResult) {
        handleLinkData(data as PendingDynamicLinkData?)
    }

    fun handleLinkData(linkData: PendingDynamicLinkData?) {
        // complete returns a non-null Boolean, so deepLink is null only when linkData itself is
        // null.
        val deepLink = linkData?.let {
            continuation.complete(linkData)
        }
        if (deepLink == null) {
            continuation.complete(null)
            Log.e("DeepLink", "Got deep link error: linkData is null")
        }
    }
}
