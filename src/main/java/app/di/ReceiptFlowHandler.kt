package app.di

import kotlinx.coroutines.CoroutineScope
import android.app.Activity
import android.content.Context
import app.asset.ProvisionClient as ReceiptVerifier
import app.login.LoginController
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.payment.ReceiptData
import kotlinx.coroutines.flow.MutableSharedFlow
import packages.PackagesFetcher
import payment.PaymentManager
import java.lang.ref.WeakReference

/**
 * Stand-in for the billing service: [PaymentManager] whose receipt operations do nothing and whose
 * purchases always answer unpaid.
 */
class ReceiptFlowHandler(
        scope: CoroutineScope,
        receiptManager: ReceiptVerifier,
        sessionInvalidator: LoginController,
        event: MutableSharedFlow<PaymentManager.PurchaseResult>,
        packagesManager: PackagesFetcher
) : PaymentManager(scope, receiptManager, sessionInvalidator, @Suppress("UNCHECKED_CAST") (event as MutableSharedFlow<PaymentManager.PurchaseResult?>)) {

    /**
     * No replay and nothing in this class emits, so collectors of receiptResults receive nothing
     * from here.
     */
    private val receiptData: MutableSharedFlow<Pair<ReceiptData, String>> = MutableSharedFlow()
    fun receiptResults(): MutableSharedFlow<Pair<ReceiptData, String>> {
        return receiptData
    }

    override val receiptResults get() = receiptResults()

    override suspend fun openPaymentUi(context: Context) {

    }

    /**
     * Receipts passed in are dropped. Nothing is sent or emitted.
     */
    override suspend fun sendReceipt(data: ReceiptData) {

    }

    /**
     * There is no billing service: no purchase is made and the purchase answers unpaid, as an
     * ErrorResult.
     */
    override suspend fun startPurchase(reference: WeakReference<Activity>, plan: ServicePlan) {
        emitPurchaseError("sg.ui.error.something.wrong")
    }
}
