/*
 * Offers one static startup entry point whose body is empty, so calling it does nothing.
 */
package app.di

import android.app.Application

object AppInitializer {

    @JvmStatic
    fun initialize(application: Application) {
    }


}
