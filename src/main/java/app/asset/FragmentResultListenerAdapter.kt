/*
 * Adapts a Kotlin lambda to FragmentResultListener, passing each request key and result Bundle
 * straight through to it.
 */
package app.asset

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener

class FragmentResultListenerAdapter(
    private val callback: (String, Bundle) -> Unit
) : FragmentResultListener {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        callback(requestKey, result)
    }
}
