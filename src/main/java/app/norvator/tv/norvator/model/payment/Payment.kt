package app.norvator.tv.norvator.model.payment

import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import com.google.gson.annotations.SerializedName

/** A store purchase to verify: its order, the purchase JSON and the purchase token. */
data class ReceiptData(
    val orderId: String?,
    val purchase: String?,
    val purchaseToken: String?,
)

data class PaymentData(
    @SerializedName("orderId") val orderId: String?,
    @SerializedName("purchase") val purchase: String?,
    @SerializedName("purchaseToken") val purchaseToken: String?,
)

/** The body of the receipt function. */
data class ReceiptRequest(@SerializedName("paymentData") val paymentData: PaymentData)

/** The answer of the receipt function: a new SSO token when the purchase was accepted. */
data class PurchaseResponse(
    @SerializedName("ssoToken") val ssoToken: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("statusCode") val statusCode: String? = null,
)

/** The login to make with the token the purchase brought, null without one. */
val PurchaseResponse.ssoTokenStrategy: SSOTokenStrategy?
    get() = ssoToken?.let { SSOTokenStrategy.SSOToken(it) }
