package app.norvator.tv.norvator.model.tvapi.provision

import app.norvator.tv.norvator.model.tvapi.provision.auth.TvApiSsoAuthenticator
import app.norvator.tv.norvator.model.tvapi.response.SystemResponse
import app.norvator.tv.norvator.model.tvapi.response.UiStructureResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The answer of POST provision: how this device logs in and what the system offers. */
data class Provision(
    @SerializedName("authenticators") val authenticators: List<TvApiSsoAuthenticator>? = null,
    @SerializedName("session") val session: SessionProperties = SessionProperties(),
    @SerializedName("system") val system: SystemResponse? = null,
    @SerializedName("branding") val branding: BrandingProperties? = null,
    @SerializedName("ui") val ui: UiStructureResponse? = null,
    @SerializedName("consent") val consent: ConsentProperties? = null,
) : Serializable

/** What a session login must send back: the provision data and the brand. */
data class SessionProperties(
    @SerializedName("provisionData") val provisionData: String = "",
    @SerializedName("brand") val brand: String? = null,
) : Serializable

/** Operator links and the variables the texts may use (e.g. TNC_URL). */
data class BrandingProperties(
    @SerializedName("operatorWebLinks") val operatorWebLinks: Map<String, String>? = null,
    @SerializedName("labelVariables") val labelVariables: Map<String, String>? = null,
) : Serializable

/** The body of POST provision and POST session; each call fills its own fields. */
data class LoginParameters(
    @SerializedName("deviceType") val deviceType: String? = null,
    @SerializedName("deviceModel") val deviceModel: String? = null,
    @SerializedName("deviceSerial") val deviceSerial: String? = null,
    @SerializedName("deviceOem") val deviceOem: String? = null,
    @SerializedName("devicePrettyName") val devicePrettyName: String? = null,
    @SerializedName("osVersion") val osVersion: String? = null,
    @SerializedName("appVersion") val appVersion: String? = null,
    @SerializedName("termsUrl") val termsUrl: String? = null,
    @SerializedName("set_type") val set_type: String? = null,
    @SerializedName("set_model") val set_model: String? = null,
    @SerializedName("set_serial") val set_serial: String? = null,
    @SerializedName("brand") val brand: String? = null,
    @SerializedName("sso_token") val sso_token: String? = null,
    @SerializedName("refresh_token") val refresh_token: String? = null,
    @SerializedName("m7_sso_token") val m7_sso_token: String? = null,
    @SerializedName("client_id") val client_id: String? = null,
    @SerializedName("params") val params: String? = null,
    @SerializedName("sso_token_old") val sso_token_old: String? = null,
    @SerializedName("expirable_token") val expirable_token: String? = null,
    @SerializedName("platform") val platform: String? = null,
    @SerializedName("app_version") val app_version: String? = null,
    @SerializedName("lang") val lang: String? = null,
    @SerializedName("feature_level") val feature_level: Int? = null,
    @SerializedName("os_version") val os_version: String? = null,
    @SerializedName("set_oem") val set_oem: String? = null,
    @SerializedName("set_name") val set_name: String? = null,
    @SerializedName("usernameForFingerprint") val usernameForFingerprint: Boolean? = null,
    /** The device to log out for this one when the account is at its device limit. */
    @SerializedName("replaceDevice") val previousUrl: String? = null,
)

/** One consent the provision asks for, as sent. */
data class ConsentOption(
    @SerializedName("id") val id: String,
    @SerializedName("setting") val setting: String? = null,
    @SerializedName("optIn") val optIn: Boolean = false,
    @SerializedName("label") val label: String = "",
    @SerializedName("textLabel") val textLabel: String = "",
    @SerializedName("optOutConfirmLabel") val optOutConfirmLabel: String? = null,
) : Serializable

/** The consents of the provision and the legal text shown under them. */
data class ConsentProperties(
    @SerializedName("options") val options: List<ConsentOption>? = null,
    @SerializedName("textLabel") val textLabel: String = "",
) : Serializable

/** A consent with the user's choice ([isAllowed]) taken from the settings. */
data class Consent(
    val id: String,
    val setting: String?,
    val label: String,
    val textLabel: String,
    val optIn: Boolean,
    val optOutConfirmLabel: String?,
    val isAllowed: Boolean,
)

/** The consents to show, and the legal text under them. */
data class ConsentData(
    val options: List<Consent>,
    val textLabel: String,
)

/** The system parameters of the provision (merged with the profile). */
data class SystemPropertiesParams(
    @SerializedName("pingEnabled") val pingEnabled: Boolean? = null,
    @SerializedName("areMembersEnabled") val areMembersEnabled: Boolean? = null,
    @SerializedName("csatBaseUrl") val csatBaseUrl: String? = null,
    @SerializedName("qosPingInterval") val qosPingInterval: Int? = null,
    @SerializedName("vodCuePoint") val vodCuePoint: Long? = null,
    @SerializedName("catchupCuePoint") val catchupCuePoint: Long? = null,
    @SerializedName("pvrCuePoint") val pvrCuePoint: Long? = null,
    @SerializedName("epgCuePoint") val epgCuePoint: Long? = null,
    @SerializedName("cacheValiditySeconds") val cacheValiditySeconds: Int? = null,
    @SerializedName("d2gBitrates") val d2gBitrates: List<Int>? = null,
    @SerializedName("strictFFWDEnabled") val strictFFWDEnabled: Boolean? = null,
    @SerializedName("smartlibEnabled") val smartlibEnabled: Boolean? = null,
    @SerializedName("smartlibService") val smartlibService: String? = null,
    @SerializedName("smartlibLogLevel") val smartlibLogLevel: Int? = null,
    @SerializedName("smartlibDomainNames") val smartlibDomainNames: String? = null,
    @SerializedName("isConsentEnabled") val isConsentEnabled: Boolean? = null,
    @SerializedName("qosEnabled") val qosEnabled: Boolean? = null,
    @SerializedName("qosConsent") val qosConsent: String? = null,
    @SerializedName("firebaseEnabled") val firebaseEnabled: Boolean? = null,
    @SerializedName("firebaseConsent") val firebaseConsent: String? = null,
    @SerializedName("isAppsflyerEnabled") val isAppsflyerEnabled: Boolean? = null,
    @SerializedName("appsflyerConsent") val appsflyerConsent: String? = null,
    @SerializedName("welcomeImage") val welcomeImage: String? = null,
    @SerializedName("progressImage") val progressImage: String? = null,
    @SerializedName("freeRegistration") val freeRegistration: Boolean? = null,
) : Serializable

/** Parameters kept from the older API. */
data class LegacySystemParams(
    @SerializedName("supportedPvrVariants") val supportedPvrVariants: List<String> = emptyList(),
    @SerializedName("minVersion") val minVersion: String? = null,
    @SerializedName("callCenterNumber") val callCenterNumber: String? = null,
    @SerializedName("smartViewReceiverId") val smartViewReceiverId: String? = null,
    @SerializedName("errorInterval") val errorInterval: Int? = null,
    @SerializedName("pgDefaultLevel") val pgDefaultLevel: Int? = null,
) : Serializable
