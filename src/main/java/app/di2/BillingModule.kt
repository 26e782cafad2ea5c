/*
 * Chooses the analytics tracker and builds the payment manager. A real AppsFlyerManager is created
 * only when the config's isAppsFlayer flag is set and the build type is not "dev"; otherwise a
 * NoOpAnalyticsTracker is used. The payment manager is a ReceiptFlowHandler wired to the given
 * scope, receipt verifier, login controller, packages fetcher and PurchaseResult flow.
 */
package app.di2

import android.app.Application
import app.asset.ProvisionClient as ReceiptVerifier
import app.config.FeatureConfig
import app.di.ReceiptFlowHandler
import app.login.LoginController
import app.tracking.AnalyticsTracker
import app.tracking.AppsFlyerManager
import app.tracking.NoOpAnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import nl.wellaria.hdaustria.BuildConfig
import packages.PackagesFetcher
import payment.PaymentManager

class BillingModule {

    fun provideBillingManager(application: Application, flavorConstants: FeatureConfig): AnalyticsTracker {
        // The build type is compared with an exact string, so a dev build never constructs
        // AppsFlyerManager, whatever the flag says.
        return if (flavorConstants.isAppsFlayer && BuildConfig.BUILD_TYPE != "dev") {
            AppsFlyerManager(application, flavorConstants)
        } else {
            NoOpAnalyticsTracker()
        }
    }

    fun provideAccountManager(
        scope: CoroutineScope,
        receiptManager: ReceiptVerifier,
        sessionInvalidator: LoginController,
        event: MutableSharedFlow<PaymentManager.PurchaseResult>,
        packagesManager: PackagesFetcher
    ): PaymentManager {
        // The MutableSharedFlow passed in is the channel for PurchaseResult values, so anything
        // else given the same flow instance sees the same results.
        return ReceiptFlowHandler(
            scope,
            receiptManager,
            sessionInvalidator,
            event,
            packagesManager
        )
    }
}
