package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** A member as the TV API sends it; [icon] is the avatar url. */
data class MemberResponse(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("kids") val kids: Boolean? = null,
    @SerializedName("icon") val icon: String? = null,
)

/** GET members: the members and how many the account may have. */
data class MemberListResponse(
    @SerializedName("maxMembers") val maxMembers: Int = 0,
    @SerializedName("members") val members: List<MemberResponse> = emptyList(),
)

/** GET member_icons. */
data class MemberIconsListResponse(@SerializedName("icons") val icons: List<String> = emptyList())
