package app.norvator.tv.norvator.model.tvapi_login.account

import com.google.gson.annotations.SerializedName

/** The body of the change function: which account field to change. */
data class ChangeRequest(@SerializedName("inputs") val inputs: Map<String, String>)
