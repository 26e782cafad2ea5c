/*
 * Factory methods that wire the Zenvoto pieces together. A credentials provider built from a field
 * id and app id is passed to createZenvotoHelper, together with shared flows, prefs and a
 * coroutine scope, so it must be built first. createZenvotoHelper builds a ZenvotoManager2 as the
 * ZenvotoMessageHandler, and provideZenvotoManager hands out that same object as ZenvotoManager.
 * createBadgeFlow supplies an integer flow of the kind passed in as badgeEvent.
 */
package app.di.zenvoto

import kotlinx.coroutines.CoroutineScope
import android.app.Application
import app.csat.ActionParser
import app.csat.CampaignAction
import app.prefs.UserPrefs
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.consumable.Consumable
import kotlinx.coroutines.flow.MutableStateFlow

class ZenvotoModule {
    fun createCredentialsProvider(
        fieldId: Int,
        appId: String
    ) =
        CredentialsProviderImpl(fieldId, appId)

    fun createZenvotoHelper(
        application: Application,
        appId: String,
        fieldId: Int,
        zenvotoEventFlow: MutableStateFlow<Consumable<CampaignAction>>,
        zenvotoEventBuilder: ActionParser,
        sharedPref: UserPrefs,
        badgeEvent: MutableStateFlow<Int>,
        scope: CoroutineScope,
        zenvotoCredentialsProviderImpl: CredentialsProviderImpl,
        loginEvent: MutableStateFlow<String>
    ): ZenvotoMessageHandler {
        // The cast throws ClassCastException unless application is an ExApplication. appId and
        // fieldId are not passed on here; credentials come from zenvotoCredentialsProviderImpl.
        return ZenvotoManager2(
            application = application as ExApplication,
            zenvotoEventFlow = zenvotoEventFlow,
            zenvotoEventBuilder = zenvotoEventBuilder,
            sharedPref = sharedPref,
            badgeEvent = badgeEvent,
            scope = scope,
            zenvotoCredentialsProvider = zenvotoCredentialsProviderImpl,
            loginEvent = loginEvent
        )
    }

    /**
     * The flow starts at 0, so a collector reads zero until another value is set.
     */
    fun createBadgeFlow(): MutableStateFlow<Int> {
        return MutableStateFlow(0)
    }

    /**
     * Returns the same instance, so ZenvotoManager and ZenvotoMessageHandler users share one
     * object.
     */
    fun provideZenvotoManager(zenvotoHelper: ZenvotoMessageHandler) : ZenvotoManager {
        return zenvotoHelper
    }

}
