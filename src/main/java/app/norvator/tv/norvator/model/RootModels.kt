package app.norvator.tv.norvator.model

import app.norvator.tv.norvator.model.entitlements.UserEntitlements
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The favourite channels (GET favourites). */
data class Favourites(@SerializedName("favourites") val favourites: List<String> = emptyList())

/** A page of the introduction: its texts and the drawable shown behind them. */
data class Introduction(val title: String, val text: String, val background: Int) : Serializable

/** The token of a mobile-number login. */
data class MsisdnToken(@SerializedName("msisdnToken") val msisdnToken: String? = null)

/** What analytics report about the user. */
data class UserInfoModel(
    val products: List<UserEntitlements.Entitlement>?,
    val offers: List<UserEntitlements.Entitlement>?,
    val userId: String?,
    val communityName: String? = null,
)
