package app.norvator.tv.norvator.model.account

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One field of the account page; [key] names it for a change request. */
data class AccountField(
    @SerializedName("key") val key: String? = null,
    @SerializedName("changeable") val changeable: Boolean? = null,
    @SerializedName("value") val value: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("valueType") val valueType: String? = null,
) : Serializable

/** The account as the account function sends it. */
data class AccountBody(
    @SerializedName("name") val name: AccountField? = null,
    @SerializedName("mobile") val mobile: AccountField? = null,
    @SerializedName("email") val email: AccountField? = null,
    @SerializedName("password") val password: AccountField? = null,
    @SerializedName("smartcard") val smartcard: AccountField? = null,
    @SerializedName("subscriptionStart") val subscriptionStart: AccountField? = null,
    @SerializedName("subscriptionEnd") val subscriptionEnd: AccountField? = null,
) : Serializable
