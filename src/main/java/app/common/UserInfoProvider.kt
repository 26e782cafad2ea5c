package app.common

import app.di3.EntitlementsRepository
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.UserInfoModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Provides a flow of user info containing current products and offers from
 * [EntitlementsRepository] together with the user id from [UserPrefs]
 */
class UserInfoProvider(
    entitlementsController: EntitlementsRepository,
    sharedPrefs: UserPrefs
) {

    /**
     * Built once on first access. It emits only after both sources have emitted, then again
     * whenever either changes.
     */
    private val userInfo: Flow<UserInfoModel> by lazy {
        entitlementsController.getEntitlements()
            .combine(sharedPrefs.subscribe { userId }) { entitlements, userId ->
                UserInfoModel(entitlements?.products, entitlements?.offers, userId)
            }
    }

    fun getUserInfoFlow() = userInfo
}
