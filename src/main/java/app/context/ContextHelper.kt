/*
 * Companion helpers: init does nothing and wrapContext returns its argument unchanged.
 */
package app.context

import android.content.Context

class ContextHelper {

    companion object {

        fun init() {
            // no-op
        }

        fun wrapContext(context: Context): Context {
            return context
        }
    }
}
