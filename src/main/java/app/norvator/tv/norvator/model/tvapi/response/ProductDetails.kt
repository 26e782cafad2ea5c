package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A TV API product and the offers (channel packages) it contains. */
data class ProductDetails(
    @SerializedName("id") val id: String = "",
    @SerializedName("title") val title: String? = null,
    @SerializedName("offers") val offers: List<String>? = null,
) : Serializable
