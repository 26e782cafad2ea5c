package app.norvator.tv.norvator.model.parentalControl

import com.google.gson.annotations.SerializedName

/** The PINs the TV API checks; the name is the path segment (pin/PARENTAL/verify). */
enum class NorvaRenType { PARENTAL }

/** The body of pin/{type}/verify. */
data class PinVerification(@SerializedName("pin") val pin: String)

/** The body of pin/{type}/change. */
data class PinChange(
    @SerializedName("oldPin") val oldPin: String,
    @SerializedName("newPin") val newPin: String,
)
