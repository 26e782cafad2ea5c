package app.norvator.tv.norvator.model.tvapi_login.response

import app.norvator.tv.norvator.model.account.AccountBody
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** How a step of the sign-in form went. */
enum class AuthenticationResult {
    @SerializedName("proceed", alternate = ["Proceed"]) Proceed,
    @SerializedName("success", alternate = ["Success"]) Success,
    @SerializedName("invalid", alternate = ["Invalid"]) Invalid,
    @SerializedName("error", alternate = ["Error"]) Error,
    @SerializedName("fatal", alternate = ["Fatal"]) Fatal,
}

/** True when the server accepted the step (it goes on or it is done). */
val AuthenticationResult.isCorrectResponse: Boolean
    get() = this == AuthenticationResult.Proceed || this == AuthenticationResult.Success

/** The kind of a form field. */
enum class FormType {
    @SerializedName("text", alternate = ["Text"]) Text,
    @SerializedName("password", alternate = ["Password"]) Password,
    @SerializedName("number", alternate = ["Number"]) Number,
    @SerializedName("checkbox", alternate = ["Checkbox"]) Checkbox,
}

/** The keyboard a text field wants. */
enum class FormMode {
    @SerializedName("email", alternate = ["Email"]) Email,
    @SerializedName("numeric", alternate = ["Numeric"]) Numeric,
}

/** How a step is drawn; Otp for a one-time-password step. */
enum class RenderType {
    @SerializedName("regular", alternate = ["Regular"]) Regular,
    @SerializedName("otp", alternate = ["Otp"]) Otp,
}

/** A field of a server-driven form; [rule] is the pattern the input must match. */
data class FormInput(
    @SerializedName("key") val key: String = "",
    @SerializedName("type") val type: FormType? = null,
    @SerializedName("mode") val mode: FormMode? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("descriptionLabel") val descriptionLabel: String? = null,
    @SerializedName("required") val required: Boolean = false,
    @SerializedName("value") val value: String? = null,
    @SerializedName("rule") val ruleText: String? = null,
    @SerializedName("matchInput") val matchInput: String? = null,
    @SerializedName("prefix") val prefix: String? = null,
) : Serializable {
    val rule: Regex? get() = ruleText?.takeIf { it.isNotEmpty() }?.toRegex()
}

/** The input without the field's fixed prefix (e.g. a country code), for sending. */
fun FormInput.removePrefix(text: String): String = prefix?.let { text.removePrefix(it) } ?: text

/** A link under or in a form that switches to another authentication function. */
data class Link(
    @SerializedName("label") val label: String = "",
    @SerializedName("descriptionLabel") val descriptionLabel: String? = null,
    @SerializedName("function") val function: AuthenticationFunction,
    @SerializedName("position") val position: String? = null,
    @SerializedName("alignment") val alignment: String? = null,
) : Serializable

/** A validation error of a field (or of the form, under "_message"). */
data class ValidationMessage(
    @SerializedName("label") val label: String = "",
    @SerializedName("labelParams") val labelParams: List<String>? = null,
    @SerializedName("statusCode") val statusCode: String? = null,
) : Serializable

/** The answer of a step of an authentication function. */
data class AuthenticationResponse(
    @SerializedName("authenticationResult") val authenticationResult: AuthenticationResult? = null,
    @SerializedName("ticket") val ticket: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("labelParams") val labelParams: List<String>? = null,
    @SerializedName("descriptionLabel") val descriptionLabel: String? = null,
    @SerializedName("statusCode") val statusCode: String? = null,
    @SerializedName("formInputs") val formInputs: List<FormInput>? = null,
    @SerializedName("proceedLabel") val proceedLabel: String? = null,
    @SerializedName("links") val links: List<Link>? = null,
    @SerializedName("validation") val validation: Map<String, List<ValidationMessage>>? = null,
    @SerializedName("ssoToken") val ssoToken: String? = null,
    @SerializedName("redirect") val redirect: String? = null,
    @SerializedName("account") val account: AccountBody? = null,
    @SerializedName("shouldLogout") val shouldLogout: Boolean = false,
    @SerializedName("timer") val timer: Int? = null,
    @SerializedName("renderType") val renderType: RenderType? = null,
    @SerializedName("resendLabel") val resendLabel: String? = null,
    @SerializedName("resendable") val resendable: Boolean? = null,
) : Serializable
