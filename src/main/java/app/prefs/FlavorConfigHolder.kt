/*
 * Creates a new AppConfig as the FeatureConfig on each call, and reports whether a given config
 * has its feature enabled.
 */
package app.prefs

import app.config.FeatureConfig
import app.config2.AppConfig

class FlavorConfigHolder {

    companion object

    fun createFlavorConstants(): FeatureConfig {
        return AppConfig()
    }

    fun isFlavorFeatureEnabled(flavorConstants: FeatureConfig): Boolean {
        return flavorConstants.isFeatureEnabled()
    }
}
