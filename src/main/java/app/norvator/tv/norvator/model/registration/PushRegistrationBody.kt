package app.norvator.tv.norvator.model.registration

import com.google.gson.annotations.SerializedName

/** The body of PUT pushregistration: the push token and its platform. */
data class PushRegistrationBody(
    @SerializedName("token") val token: String,
    @SerializedName("platform") val platform: Int,
)
