/*
 * Decides whether opening an asset must first ask for a PIN. needsPinCheck needs all five
 * conditions: stored settings enable parental control, the constructor flag is on, the asset is
 * age restricted, the repository reports no grace period, and the current activity is not
 * NorvaRenActivity.
 */
package app.parental

import android.app.Activity
import app.common.NorvaRenRepository
import app.prefs.age
import app.settings.data.SettingsRepository
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.parentalcontrol.NorvaRenActivity

class ParentalControlChecker(
    private val settingsManager: SettingsRepository,
    private val parentalControlEnabled: Boolean,
    private val parentalControlDataAccess: NorvaRenRepository
) {
    suspend fun needsPinCheck(asset: ShortAsset): Boolean {
        val settings = settingsManager.getSettings()
        // Null settings count as disabled, and && short-circuits, so each later check runs only if
        // the earlier ones passed.
        if (settings?.parentalControlEnabled == true
            && parentalControlEnabled
            && isAgeRestricted(asset, settings.parentalGuidanceAge)
            && !parentalControlDataAccess.isWithinGracePeriod()
            && currentActivity() !is NorvaRenActivity
        ) {
            return true
        }

        return false
    }

    /**
     * An age of 0 or below turns off the age test; with age 12, an asset rated 16 is restricted
     * and one rated 12 is not.
     */
    private fun isAgeRestricted(asset: ShortAsset, age: Int): Boolean {
        if (asset is ShortChannel) {
            // A pin-protected channel is restricted whatever the age; a null flag counts as not
            // protected.
            if (asset.pinProtected ?: false) {
                return true
            }
            // Channels are checked against the age of the programme currently airing
            if (age > 0 && ((asset.now?.age) ?: 0) > age) {
                return true
            }
        } else if (age > 0 && asset.age > age) {
            return true
        }
        return false
    }

    private fun currentActivity(): Activity {
        return (ExApplication.appComponent().application() as ExApplication).currentActivity()
    }
}
