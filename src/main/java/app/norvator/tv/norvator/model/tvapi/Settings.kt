/*
 * Holds parental-control and language settings mapped by Gson, with the JSON key "language" read
 * into langCode.
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

data class Settings(@SerializedName("parentalControlEnabled") val parentalControlEnabled: Boolean,
                    @SerializedName("parentalGuidanceAge") val parentalGuidanceAge: Int,
                    @SerializedName("language") val langCode: String? = null)
