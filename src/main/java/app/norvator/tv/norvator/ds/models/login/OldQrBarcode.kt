package app.norvator.tv.norvator.ds.models.login

import com.google.gson.annotations.SerializedName

/** The content of a pairing QR code of older boxes: the box's serial, model and type. */
data class OldQrBarcode(
    @SerializedName("serial") val serial: String? = null,
    @SerializedName("model") val model: String? = null,
    @SerializedName("type") val type: String? = null,
)
