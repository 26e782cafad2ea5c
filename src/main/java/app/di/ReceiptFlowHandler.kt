package app.di

import ae.q0_2
import android.app.Activity
import android.content.Context
import app.asset.ReceiptVerifier
import app.login.LoginController
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.payment.ReceiptData
import kotlinx.coroutines.flow.MutableSharedFlow
import packages.PackagesFetcher
import payment.PaymentManager
import java.lang.ref.WeakReference

/**
 * [PaymentManager] whose receipt and purchase operations do nothing.
 */
class ReceiptFlowHandler(
        scope: q0_2,
        receiptManager: ReceiptVerifier,
        sessionInvalidator: LoginController,
        event: MutableSharedFlow<PaymentManager.PurchaseResult>,
        packagesManager: PackagesFetcher
) : PaymentManager(scope, receiptManager, sessionInvalidator, event) {

    /**
     * No replay and nothing in this class emits, so collectors of receiptResults receive nothing
     * from here.
     */
    private val receiptData: MutableSharedFlow<Pair<ReceiptData, String>> = MutableSharedFlow()
    override fun receiptResults(): MutableSharedFlow<Pair<ReceiptData, String>> {
        return receiptData
    }

    override suspend fun openPaymentUi(context: Context) {

    }

    /**
     * Receipts passed in are dropped. Nothing is sent or emitted.
     */
    override suspend fun sendReceipt(data: ReceiptData) {

    }

    /**
     * Returns without starting any purchase, even when the activity reference is still set.
     */
    override suspend fun startPurchase(reference: WeakReference<Activity>, plan: ServicePlan) {

    }
}
