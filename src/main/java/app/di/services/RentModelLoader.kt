/*
 * Builds a RentModel for one asset from user entitlements, which are fetched through the
 * entitlements controller and then kept in a field for later calls. loadRentModel calls
 * loadEntitlements first, then reads the asset's availability and playability and picks a rent
 * type from the vod.
 */
package app.di.services

import android.app.Application

import app.common.AppDependencies as DataProvider
import app.common.FeatureFlags as LoginChecker
import app.common.Translator
import app.di3.EntitlementsController
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.model.entitlements.AssetEntitlement
import app.norvator.tv.norvator.model.entitlements.UserEntitlements
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.vod.RentModel
import app.norvator.tv.norvator.model.vod.RentType
import app.norvator.tv.norvator.model.vod.Vod
import app.norvator.tv.norvator.model.vod.VodType

/**
 * A factory for creating RentModels
 */
class RentModelLoader(
    private val dataProvider: DataProvider,
    private val translator: Translator,
    private val application: Application,
    private val dialogsFactory: DialogsFactory,
    private val permissionManager: LoginChecker,
    private val entitlementsController: EntitlementsController,
    private val errorInterval: Int,
    private val featureRenting: Boolean
) {

    /**
     * Holds the loaded entitlements. A null result from the controller is not stored, so each
     * later call asks again until one succeeds.
     */
    private var entitlements: UserEntitlements? = null

    // Cached after the first successful load
    suspend fun loadEntitlements(): UserEntitlements? = entitlements
        ?: entitlementsController.loadEntitlements()?.also { entitlements = it }

    suspend fun loadRentModel(vod: Vod?, asset: ShortAsset): RentModel {
        val userEntitlements = loadEntitlements()
        val assetAvailability: AssetEntitlement? = userEntitlements?.getAssetAvailability(asset.id)
        // Without entitlements, availability stays null and the asset is treated as not playable.
        val isPlayable = userEntitlements?.isEntitledToPlay(asset) ?: false
        // Only a TVod vod maps to SINGLE; a null vod or any other type gives SUBSCRIPTION.
        val rentType = when (vod?.type) {
            VodType.TVod -> RentType.SINGLE
            else -> RentType.SUBSCRIPTION
        }
        return RentModel(
            asset.id,
            vod,
            rentType,
            isPlayable,
            assetAvailability
        )
    }
}
