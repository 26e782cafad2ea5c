package app.norvator.tv.norvator.model.login

import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The answer of a pairing (challenge) request: the pairing [id] and [secret], or an [error]
 * ("badcode", "baduser", "toomany" with the paired [devices], "invalid_grant").
 */
data class PairHash(
    @SerializedName("error") val error: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("secret") val secret: String? = null,
    @SerializedName("login") val login: String? = null,
    @SerializedName("devices") val devices: List<DeviceEntry>? = null,
) : Serializable

/** The SSO token of the older API. */
data class SSOToken(@SerializedName("ssoToken") val ssoToken: String? = null)

/** The content of a pairing QR code shown by a TV. */
data class QrBarcode(@SerializedName("pin") val pin: String? = null)

/** A web page a sign-in step opens; [shouldCloseFragment] closes the form once it is open. */
data class UrlData(val url: String, val shouldCloseFragment: Boolean)

/** The marketing-SDK account of the app. */
data class ZenvotoCredentials(val applicationId: String, val fieldId: Int)

/** True when no application id is set. */
fun ZenvotoCredentials.isEmpty(): Boolean = applicationId.isBlank()

/** The parameters of a session for fingerprinting. */
data class LoginResultParams(
    @SerializedName("userStatus") val userStatus: String? = null,
    @SerializedName("fingerprintTimeInterval") val fingerprintTimeInterval: Int? = null,
    @SerializedName("fingerprintKey") val fingerprintKey: String? = null,
    @SerializedName("fingerprintIsAliveUrl") val fingerprintIsAliveUrl: String? = null,
    @SerializedName("fingerprintKeyGenDate") val fingerprintKeyGenDate: Long? = null,
    @SerializedName("userSubscriberId") val userSubscriberId: String? = null,
)

/**
 * The answer of POST session: the bearer [token] for the TV API, valid for [tokenExpiry] seconds
 * (from the X-Expires-After header), and the user's data.
 */
data class TvApiLoginResult(
    @SerializedName("token") val token: String? = null,
    @SerializedName("token_expiry") val tokenExpiry: Int? = null,
    @SerializedName("hasConsentBeenGiven") val hasConsentBeenGiven: Boolean = false,
    @SerializedName("demo") val demo: Boolean? = null,
    @SerializedName("userName") val userName: String? = null,
    @SerializedName("communityName") val communityName: String? = null,
    @SerializedName("brandName") val brandName: String? = null,
    @SerializedName("resellerId") val resellerId: String? = null,
    @SerializedName("userLogin") val userLogin: String? = null,
    @SerializedName("userGUID") val userGUID: String? = null,
    @SerializedName("lang") val lang: String? = null,
    @SerializedName("ssoToken") val ssoToken: String? = null,
    @SerializedName("refreshToken") val refreshToken: String? = null,
    @SerializedName("reload") val reload: Boolean? = null,
    @SerializedName("update") val update: Boolean? = null,
    @SerializedName("params") val params: LoginResultParams? = null,
) {
    @Transient
    private var expirable: Expirable<String>? = null

    /** The token, expiring when the server said (an hour when it did not say). */
    val expirableToken: Expirable<String>
        get() = expirable ?: (token?.expireIn(tokenExpiry ?: DEFAULT_EXPIRY_SECONDS) ?: Expirable<String>()).also { expirable = it }

    companion object {
        private const val DEFAULT_EXPIRY_SECONDS = 3600
    }
}
