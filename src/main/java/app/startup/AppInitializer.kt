/*
 * Provides a static application startup hook whose body performs no work.
 */
package app.startup

import android.app.Application

class AppInitializer {
    companion object {
        fun initialize(application: Application) {
            // Nothing to initialize.
        }
    }
}
