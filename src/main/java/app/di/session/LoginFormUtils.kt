/*
 * Maps login form inputs and links to Android view settings: input types, autofill hints, gravity
 * and link placement. The same checks are exposed as extensions and as LoginFormUtils methods.
 */
package app.di.session

import android.os.Build
import android.text.InputType
import android.view.Gravity
import android.view.View
import androidx.annotation.RequiresApi
import app.norvator.tv.norvator.model.tvapi_login.response.FormInput
import app.norvator.tv.norvator.model.tvapi_login.response.FormMode
import app.norvator.tv.norvator.model.tvapi_login.response.FormType
import app.norvator.tv.norvator.model.tvapi_login.response.Link
import app.norvator.tv.norvator.model.tvapi_login.response.ValidationMessage

/**
 * A password field whose key contains this text is not given the password input type.
 */
private const val NEW = "new"

@RequiresApi(Build.VERSION_CODES.O)
fun FormInput.getAutofillHint() = when {
    type == FormType.Password -> View.AUTOFILL_HINT_PASSWORD
    // The username hint applies only when the key equals the platform's username hint constant.
    key == View.AUTOFILL_HINT_USERNAME -> View.AUTOFILL_HINT_USERNAME
    else -> null
}

/**
 * Together with getFormLinks, this splits links by position; a null list gives an empty one.
 */
fun getNonFormLinks(links: List<Link>?) = links?.filterNot { it.position == "form" } ?: emptyList()

fun getFormLinks(links: List<Link>?) = links?.filter { it.position == "form" } ?: emptyList()

/**
 * Any alignment other than "right", including null, aligns to the start.
 */
fun Link.getAlignmentGravity(): Int = (if (alignment == "right") {
    Gravity.END
} else {
    Gravity.START
}) or Gravity.CENTER_VERTICAL

fun FormInput.getInputType() = when {
    // A password key containing "new" skips this branch and falls through to the later cases,
    // ending as plain text unless its mode matches.
    type == FormType.Password && !key.contains(NEW) -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    type == FormType.Number || mode == FormMode.Numeric -> InputType.TYPE_CLASS_NUMBER
    mode == FormMode.Email -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    else -> InputType.TYPE_CLASS_TEXT
}

/**
 * Returns the first message under "_message", or null if that key is absent or its list is empty.
 */
fun Map<String, List<ValidationMessage>>.getValidationMessage() = this["_message"]?.firstOrNull()

fun Collection<FormInput>.countPasswordInputs() = count { it.type == FormType.Password }

/**
 * True only for exactly two inputs, one a password and one keyed as username.
 */
fun Collection<FormInput>.hasUsernameAndPassword() =
    size == 2 && any { it.type == FormType.Password } && any { it.key == View.AUTOFILL_HINT_USERNAME }

fun Collection<FormInput>.hasEmailAndCheckbox() =
    any { it.mode == FormMode.Email } && any { it.type == FormType.Checkbox }

/**
 * True when at least one input is numeric; the other inputs are not checked.
 */
fun Collection<FormInput>.isNumericOnly() =
    any { it.mode == FormMode.Numeric }

/** The same form checks, called with the form as argument. */
object LoginFormUtils {
    @RequiresApi(Build.VERSION_CODES.O)
    fun getAutofillHint(form: FormInput) = form.getAutofillHint()

    fun getInputType(form: FormInput) = form.getInputType()

    fun getValidationMessage(validation: Map<String, List<ValidationMessage>>) = validation.getValidationMessage()

    fun countPasswordInputs(inputs: Collection<FormInput>) = inputs.countPasswordInputs()

    fun hasUsernameAndPassword(inputs: Collection<FormInput>) = inputs.hasUsernameAndPassword()

    fun hasEmailAndCheckbox(inputs: Collection<FormInput>) = inputs.hasEmailAndCheckbox()

    fun isNumericOnly(inputs: Collection<FormInput>) = inputs.isNumericOnly()
}
