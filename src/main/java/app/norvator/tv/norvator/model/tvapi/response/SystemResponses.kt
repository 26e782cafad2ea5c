package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import app.norvator.tv.norvator.model.tvapi.UiStructure
import app.norvator.tv.norvator.model.tvapi.provision.BrandingProperties
import app.norvator.tv.norvator.model.tvapi.provision.ConsentProperties
import app.norvator.tv.norvator.model.tvapi.provision.LegacySystemParams
import app.norvator.tv.norvator.model.tvapi.provision.SystemPropertiesParams
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The system part of the provision and profile. */
data class SystemResponse(
    @SerializedName("language") val language: LanguageResponse? = null,
    @SerializedName("parameters") val parameters: SystemPropertiesParams? = null,
    @SerializedName("messageQueue") val messageQueue: MessageQueueResponse? = null,
    @SerializedName("legacyParams") val legacyParams: LegacySystemParams? = null,
) : Serializable

/** The languages offered, where their translations are ([url] holds a {lang} placeholder). */
data class LanguageResponse(
    @SerializedName("available") val available: List<String> = emptyList(),
    @SerializedName("url") val url: String? = null,
    @SerializedName("countryFlagsBaseUrl") val countryFlagsBaseUrl: String? = null,
    @SerializedName("preferredAudio") val preferredAudio: List<String>? = null,
) : Serializable

/** The websocket of the message queue; [webSocket] holds a [TOKEN] placeholder. */
data class MessageQueueResponse(
    @SerializedName("webSocket") val webSocket: String? = null,
    @SerializedName("noRetransmission") val noRetransmission: Boolean? = null,
    @SerializedName("noBuffering") val noBuffering: Boolean? = null,
) : Serializable

/** The server-driven UI: the navigation and the names of well-known pages and collections. */
data class UiStructureResponse(
    @SerializedName("navigation") val listOfUiNavigation: List<UiNavigationResponse> = emptyList(),
    @SerializedName("discoveryPageName") val discoveryPageName: String? = null,
    @SerializedName("onDemandComponentId") val onDemandComponentId: String? = null,
    @SerializedName("wellKnown") val wellKnown: WellKnownResponse? = null,
    @SerializedName("assetLabels") val assetLabels: List<AssetLabelResponse>? = null,
    @SerializedName("userLabels") val userLabels: List<UserLabelResponse>? = null,
    @SerializedName("epg") val epg: EpgDaysResponse? = null,
) : Serializable

/** One navigation node: what it opens and where it is shown ("bottom", "top", "<parentId>:top"). */
data class UiNavigationResponse(
    @SerializedName("id") val id: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("label") val label: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("component") val component: ComponentType? = null,
    @SerializedName("source") val source: String? = null,
    @SerializedName("location") val location: List<String>? = null,
    @SerializedName("params") val paramsResponse: UiNavigationParamsResponse? = null,
) : Serializable

data class UiNavigationParamsResponse(
    @SerializedName("name") val name: String? = null,
    @SerializedName("root") val root: String? = null,
    @SerializedName("discoveryPageName") val discoveryPageName: String? = null,
    @SerializedName("group") val group: String? = null,
    @SerializedName("sort") val sort: String? = null,
    @SerializedName("query") val query: String? = null,
) : Serializable

data class WellKnownResponse(
    @SerializedName("relatedCollection") val relatedCollection: String? = null,
    @SerializedName("episodesCollection") val episodesCollection: String? = null,
    @SerializedName("epgCollection") val epgCollection: String? = null,
    @SerializedName("suggestionsQuery") val suggestionsQuery: String? = null,
    @SerializedName("livetvCollection") val livetvCollection: String? = null,
) : Serializable

/** How many days the guide shows ahead and back. */
data class EpgDaysResponse(
    @SerializedName("futureDays") val futureDays: Int? = null,
    @SerializedName("pastDays") val pastDays: Int? = null,
) : Serializable

/** A label assets can carry (matched by [id]), its text key and colour. */
data class AssetLabelResponse(
    @SerializedName("id") val id: String = "",
    @SerializedName("label") val label: String = "",
    @SerializedName("backgroundColor") val backgroundColor: String? = null,
) : Serializable

/** A label of the user (e.g. shown with the profile). */
data class UserLabelResponse(
    @SerializedName("label") val label: String = "",
    @SerializedName("backgroundColor") val backgroundColor: String? = null,
) : Serializable

/** The provision merged with the profile. */
data class MergedProvisionResponse(
    @SerializedName("system") val system: SystemResponse = SystemResponse(),
    @SerializedName("branding") val branding: BrandingProperties? = null,
    @SerializedName("ui") val ui: UiStructureResponse? = null,
    @SerializedName("consent") val consent: ConsentProperties? = null,
) {
    fun toModel(uiStructure: UiStructure): MergedProvisionModel =
        MergedProvisionModel(system, DeviceProfile(uiStructure), consent, branding)
}

/** What the app keeps of the merged provision. */
data class MergedProvisionModel(
    val system: SystemResponse,
    val deviceProfile: DeviceProfile,
    val consent: ConsentProperties? = null,
    val branding: BrandingProperties? = null,
) {
    /** True when the free registration is offered. */
    val isFreeRegEnabled: Boolean get() = system.parameters?.freeRegistration == true
}
