/*
 * Provides a state flow that starts with a Consumable holding null, and returns the given
 * RedirectInterceptor as an OkHttp Interceptor.
 */
package deeplink

import app.csat.CampaignAction
import app.di.core.RedirectInterceptor
import app.norvator.tv.norvator.model.consumable.Consumable
import okhttp3.Interceptor as LoggingInterceptor
import kotlinx.coroutines.flow.MutableStateFlow

class DeepLinkModule {

    fun consumableFlow(): MutableStateFlow<Consumable<CampaignAction>> = MutableStateFlow(Consumable(null))

    fun toInterceptor(interceptor: RedirectInterceptor): LoggingInterceptor {
        return interceptor
    }

    companion object {
        private const val DEEP_LINK_INTERCEPTOR = "deepLinkInterceptor"
    }
}
