/*
 * Single-method interface that reports a state change along with the activity involved.
 */
package app.cast2

import app.norvator.tv.norvator.tvapi.BaseTvActivity

interface Listener {
    fun onStateChanged(castActivity: BaseTvActivity )
}
