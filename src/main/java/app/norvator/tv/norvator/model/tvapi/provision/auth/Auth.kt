package app.norvator.tv.norvator.model.tvapi.provision.auth

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Type

/** How a call to an authentication function is authorised. */
enum class BearerType {
    /** Bearer header with the SSO token of the logged in user. */
    SSO_TOKEN,

    /** Signed with the app's client secret (before anyone is logged in). */
    CLIENT_SECRET,
}

/**
 * The authentication functions a provision can offer, keyed by their wire name. Functions that
 * run before a login are signed with the client secret, the others carry the SSO token.
 */
enum class AuthenticationFunction(val key: String, val bearer: BearerType) : Serializable {
    @SerializedName("login", alternate = ["Login"]) Login("login", BearerType.CLIENT_SECRET),
    @SerializedName("register", alternate = ["Register"]) Register("register", BearerType.CLIENT_SECRET),
    @SerializedName("registration", alternate = ["Registration"]) Registration("registration", BearerType.CLIENT_SECRET),
    @SerializedName("recover", alternate = ["Recover"]) Recover("recover", BearerType.CLIENT_SECRET),
    @SerializedName("loginForgotPassword", alternate = ["LoginForgotPassword"]) LoginForgotPassword("loginForgotPassword", BearerType.CLIENT_SECRET),
    @SerializedName("voucher", alternate = ["Voucher"]) Voucher("voucher", BearerType.CLIENT_SECRET),
    @SerializedName("demo", alternate = ["Demo"]) Demo("demo", BearerType.CLIENT_SECRET),
    @SerializedName("account", alternate = ["Account"]) Account("account", BearerType.SSO_TOKEN),
    @SerializedName("change", alternate = ["Change"]) Change("change", BearerType.SSO_TOKEN),
    @SerializedName("logout", alternate = ["Logout"]) Logout("logout", BearerType.SSO_TOKEN),
    @SerializedName("packages", alternate = ["Packages"]) Packages("packages", BearerType.SSO_TOKEN),
    @SerializedName("receipt", alternate = ["Receipt"]) Receipt("receipt", BearerType.SSO_TOKEN);

    companion object {
        /** The function of a wire name (any case), null when unknown. */
        fun fromKey(key: String?): AuthenticationFunction? =
            values().firstOrNull { it.key.equals(key, ignoreCase = true) || it.name.equals(key, ignoreCase = true) }
    }
}

/** Reads an AuthenticationFunction (also as a map key) from its wire name. */
class AuthenticationFunctionDeserializer : JsonDeserializer<AuthenticationFunction?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AuthenticationFunction? =
        json?.takeIf { it.isJsonPrimitive }?.asString?.let { AuthenticationFunction.fromKey(it) }
}

/** Where an authentication function is called. [ssoService] is the SOAP service of M7 logins. */
data class AuthenticationFunctionItem(
    @SerializedName("endpoint") val endpoint: String? = null,
    @SerializedName("ssoService") val ssoService: String? = null,
) : Serializable

/** An authenticator of the provision: its type (tvapi_sso, m7_sso) and its functions. */
data class TvApiSsoAuthenticator(
    @SerializedName("type") val type: String? = null,
    @SerializedName("default") val default: Boolean? = null,
    @SerializedName("authenticationFunctions") val authenticationFunctions: Map<AuthenticationFunction, AuthenticationFunctionItem>? = null,
    @SerializedName("forcedRefresh") val forcedRefresh: Boolean? = null,
    @SerializedName("forcedRefreshDelay") val forcedRefreshDelay: Long? = null,
) : Serializable

/** Which kind of token a session login sends. */
enum class TokenStrategyType { SSO, REFRESH, M7SSO }

/** The token a session login is made with. */
sealed class SSOTokenStrategy(val token: String, val type: TokenStrategyType) : Serializable {
    class SSOToken(token: String) : SSOTokenStrategy(token, TokenStrategyType.SSO)
    class RefreshToken(token: String) : SSOTokenStrategy(token, TokenStrategyType.REFRESH)
    class M7SSOToken(token: String) : SSOTokenStrategy(token, TokenStrategyType.M7SSO)

    /** The token when this strategy is of [type], null otherwise. */
    fun getToken(type: TokenStrategyType): String? = token.takeIf { this.type == type }
}

/** The result of the SOAP single sign-on call. */
enum class XmlAuthResponseState { SUCCESS, FAILURE, UNKNOWN }

fun String.parseXmlAuthResponseState(): XmlAuthResponseState =
    XmlAuthResponseState.values().firstOrNull { it.name.equals(trim(), ignoreCase = true) } ?: XmlAuthResponseState.UNKNOWN

/** The answer of the SOAP single sign-on call: the token and whether it worked. */
data class XmlAuthResponse(
    val token: String?,
    val state: XmlAuthResponseState?,
    val resultDescription: String?,
) {
    val m7sSSOToken: String? get() = token
    val response: XmlAuthResponseState? get() = state
}
