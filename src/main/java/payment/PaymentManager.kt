/*
 * Runs a purchase and reports its outcome. Subclasses start the store flow and supply receipt
 * results. Each result is checked through receiptManager, and a returned token strategy is used
 * for an SSO login. The outcome is then pushed to observers of purchaseResponse. Collecting
 * receipt results starts as soon as the object is built, and every outcome is followed by a null
 * so observers see a reset.
 */
package payment

import android.app.Activity
import android.content.Context
import android.util.Log
import app.asset.ProvisionClient
import app.login.LoginController
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.payment.ReceiptData
import app.norvator.tv.norvator.model.payment.ssoTokenStrategy
import app.norvator.tv.norvator.model.tvapi.data
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

abstract class PaymentManager(
    private val scope: CoroutineScope,
    private val receiptManager: ProvisionClient,
    private val sessionInvalidator: LoginController,
    private val _purchaseResponse: MutableSharedFlow<PurchaseResult?>
) {

    /**
     * Feeds each pair of receipt and optional error message into emitPurchaseResponse.
     */
    private inner class ReceiptCollector : FlowCollector<Pair<ReceiptData, String?>> {
        override suspend fun emit(value: Pair<ReceiptData, String?>) {
            emitPurchaseResponse(value.first, value.second)
        }
    }

    /**
     * Read-only view of the shared flow supplied to the constructor.
     */
    val purchaseResponse: Flow<PurchaseResult?> = _purchaseResponse

    abstract val receiptResults: Flow<Pair<ReceiptData, String?>>

    /**
     * A null receipt, or a check that yields no result, becomes ErrorResult(errorMessage).
     */
    private suspend fun emitPurchaseResponse(data: ReceiptData?, errorMessage: String?) {
        Log.e("PaymentManager", "errorMessage: $errorMessage")
        val result = data?.let { fetchPurchaseResponse(it) }
        _purchaseResponse.emit(result ?: PurchaseResult.ErrorResult(errorMessage))
        // The trailing null clears the last outcome, so a later observer or a repeated result is
        // not mistaken for a new one.
        _purchaseResponse.emit(null)
    }

    abstract suspend fun sendReceipt(data: ReceiptData)

    /**
     * IdleResult is emitted before the subclass starts the store flow.
     */
    suspend fun launchPurchaseFlow(activity: WeakReference<Activity>, plan: ServicePlan) {
        emitIdle()
        startPurchase(activity, plan)
    }

    suspend fun showPaymentUi(context: Context) {
        openPaymentUi(context)
    }

    abstract suspend fun openPaymentUi(context: Context)

    abstract suspend fun startPurchase(activity: WeakReference<Activity>, plan: ServicePlan)

    protected suspend fun fetchPurchaseResponse(receipt: ReceiptData): PurchaseResult? {
        // A response with no data gives null, which the caller turns into an ErrorResult.
        return when (val response = receiptManager.verifyReceipt(receipt).data) {
            null -> null
            else -> response.ssoTokenStrategy?.let { ssoTokenStrategy ->
                val loginResult = sessionInvalidator.loginWithSso(ssoTokenStrategy)
                loginResult?.let {
                    // The receipt is sent only after the SSO login succeeds; the label then
                    // becomes the success message.
                    sendReceipt(receipt)
                    PurchaseResult.MessageResult(response.label)
                }
            } ?: PurchaseResult.ErrorResult(response.label ?: "sg.ui.error.something.wrong", response.statusCode)
        }
    }

    init {
        // Collection runs on the main dispatcher within the given scope and stops only when that
        // scope is cancelled.
        scope.launch(Dispatchers.Main) {
            receiptResults.collect(ReceiptCollector())
        }
    }

    protected suspend fun emitIdle() {
        _purchaseResponse.emit(PurchaseResult.IdleResult())
    }

    /** Ends the purchase started last without a receipt: observers get an ErrorResult. */
    protected suspend fun emitPurchaseError(errorMessage: String?) {
        emitPurchaseResponse(null, errorMessage)
    }

    /**
     * The private constructor limits results to the three nested kinds; only ErrorResult carries a
     * statusCode.
     */
    sealed class PurchaseResult private constructor(val message: String?) {
        class MessageResult(message: String?) : PurchaseResult(message)
        class IdleResult : PurchaseResult(null)
        class ErrorResult(message: String?, val statusCode: String? = null) : PurchaseResult(message)
    }
}
