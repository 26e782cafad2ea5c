/*
 * When the Dynamic Links task fails, completes the shared deferred with null, so the awaiting
 * caller resumes as if no link was found, and then logs the exception.
 */
package deeplink

import kotlinx.coroutines.CompletableDeferred as DeferredSignal
import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.dynamiclinks.PendingDynamicLinkData

class DynamicLinkFailureListener(private val continuation: DeferredSignal<PendingDynamicLinkData?>) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        continuation.complete(null)
        Log.e("DeepLink", "Got deep link error $exception")
    }
}
