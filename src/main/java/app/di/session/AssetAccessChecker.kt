/*
 * Reports whether an asset is locked: locked when entitlements fail to load, or when a demo
 * entitlement cannot play it.
 */
package app.di.session

import app.di3.EntitlementsRepository
import app.norvator.tv.norvator.model.tvapi.ShortAsset

class AssetAccessChecker(private val entitlementsController: EntitlementsRepository) {
    suspend fun isLocked(asset: ShortAsset): Boolean {
        val e = entitlementsController.loadEntitlements() ?: return true
        return if (e.isDemo) !e.isEntitledToPlay(asset) else false
    }
}
