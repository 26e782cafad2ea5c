package app.norvator.tv.norvator.model.entitlements

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** An asset rented by the user, until [endTime] (TV API date). */
data class AssetEntitlement(
    @SerializedName("id") val id: String,
    @SerializedName("endTime") val endTime: String? = null,
) : Serializable
