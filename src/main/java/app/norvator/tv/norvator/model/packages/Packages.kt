package app.norvator.tv.norvator.model.packages

import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.response.ProductDetails
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A text in one language; [lang] is a locale code like "en" or "de_AT". */
data class TextWithLangField(
    @SerializedName("lang") val lang: String? = null,
    @SerializedName("text") val text: String? = null,
) : Serializable

/** A subscription plan of a package, as the packages endpoint sends it. */
data class ServicePlan(
    @SerializedName("productID") val productID: String = "",
    @SerializedName("current") val current: Boolean? = null,
    @SerializedName("duration") val duration: List<TextWithLangField>? = null,
    @SerializedName("price") val price: String? = null,
    @SerializedName("expiryDate") val expiryDate: Long? = null,
    @SerializedName("header") val header: List<TextWithLangField>? = null,
    @SerializedName("shortDescription") val shortDescription: List<TextWithLangField>? = null,
    @SerializedName("serviceDescription") val serviceDescription: List<TextWithLangField>? = null,
    @SerializedName("actionLabel") val actionLabel: List<TextWithLangField>? = null,
    @SerializedName("isAutoRenew") val isAutoRenew: Boolean? = null,
) : Serializable {
    /** The label shown on the plan (set for the user's current plan). */
    @Transient
    var tag: AssetLabel? = null
}

/** A package offered for purchase. */
data class PackageData(
    @SerializedName("packageId") val packageId: String = "",
    @SerializedName("packageName") val packageName: List<TextWithLangField>? = null,
    @SerializedName("serviceDescription") val serviceDescription: List<TextWithLangField>? = null,
    @SerializedName("price") val price: List<TextWithLangField>? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("current") val current: Boolean? = null,
    @SerializedName("tvapiProductId") val tvapiProductId: String? = null,
    @SerializedName("servicePlans") val servicePlans: List<ServicePlan>? = null,
) : Serializable

/** The answer of the packages function. */
data class PackagesResponse(
    @SerializedName("packages") val packages: List<PackageData> = emptyList(),
)

/** A package as listed: its data, the TV API product it unlocks, and its label. */
data class PackagesModel(
    val packageData: PackageData,
    val tvapiProduct: ProductDetails? = null,
) : Serializable {
    @Transient
    var tag: AssetLabel? = null
}

/** A plan row of the package page. */
data class ServicePlanModel(val plan: ServicePlan, val isChecked: Boolean)

/** The details row of the package page: the package and the plan picked. */
data class PackageDetailsModel(val selectedPlan: ServicePlan?, val packageData: PackageData)

/** A tab of the offer page with the channels it holds. */
data class IxriNorTabModel(val tabName: String, val content: List<ShortChannel>)

/** The TV API products (GET products). */
data class AllProducts(@SerializedName("products") val products: List<ProductDetails> = emptyList())
