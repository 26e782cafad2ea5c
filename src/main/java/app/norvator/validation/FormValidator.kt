/*
 * Holds the current text of each form field by key and checks it against the field's required
 * flag, rule and optional matching field. loadInputs replaces the fields with empty ones and must
 * run before updateInput, which changes only loaded keys. Each update publishes messages through
 * validation, for one field or the whole form, and recomputes canProceed, true only when no field
 * is missing, fails its rule or mismatches its partner.
 */
package app.norvator.validation

import app.login.viewmodel.FormField
import app.norvator.tv.norvator.model.extensions.takeNotBlank
import app.norvator.tv.norvator.model.tvapi_login.response.FormInput
import app.norvator.tv.norvator.model.tvapi_login.response.ValidationMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class FormValidator {
    private val _userInput = hashMapOf<String, FormField>()

    private val _validation = MutableStateFlow<Map<String, List<ValidationMessage>>?>(null)
    val validation: StateFlow<Map<String, List<ValidationMessage>>?> = _validation

    private val _canProceed = MutableStateFlow(false)
    val canProceed: StateFlow<Boolean> = _canProceed

    private fun clearUserInput() {
        _userInput.clear()
    }

    /**
     * A field without a match key never mismatches; otherwise its text must equal the named
     * field's text, e.g. a confirm field pointing at "password".
     */
    private fun isMismatch(input: FormField): Boolean =
        input.getMatchInput()?.let { key ->
            _userInput[key]?.getText() != input.getText()
        } ?: false

    /**
     * Optional fields left blank skip the rule check, and a field without a rule never fails it.
     */
    private fun isPatternInvalid(input: FormField): Boolean =
        shouldValidate(input) && input.getRule()?.matches(input.getText()) == false

    private fun isRequiredMissing(input: FormField): Boolean =
        input.isRequired && input.getText().isNullOrBlank()

    private fun shouldValidate(input: FormField): Boolean = input.isRequired || !input.getText().isNullOrBlank()


    private fun updateCanProceed() {
        // none is true on an empty map, so a form with no loaded fields can proceed.
        val canProceed = _userInput.values.none { input ->
            isRequiredMissing(input) || isPatternInvalid(input) || isMismatch(input)
        }

        _canProceed.value = canProceed
    }

    private fun buildValidationErrors(): Map<String, List<ValidationMessage>>? {
        val validationErrors = hashMapOf<String, List<ValidationMessage>>()

        _userInput.forEach { (key, input) ->
            buildList {
                // when takes only the first true branch, so a rule failure hides a mismatch; blank
                // text reports neither, and a missing required value adds no message here.
                when {
                    input.getRule()?.matches(input.getText()) == false && !input.getText().isNullOrBlank() ->
                        this += ValidationMessage("sg.ui.sso.validation.invalid")
                    input.getText().isNotBlank() && isMismatch(input) ->
                        this += ValidationMessage("sg.ui.sso.validation.mismatch")
                }
            }.takeIf { it.isNotEmpty() }?.let {
                validationErrors[key] = it
            }
        }

        // Null instead of an empty map clears the published errors when every field passes.
        return validationErrors.takeIf { it.isNotEmpty() }
    }

    private fun buildFieldErrors(key: String, input: FormField?): Map<String, List<ValidationMessage>>? {
        if (input == null) {
            return null
        }

        // A blank required value is reported as required, a non-blank one that fails the rule as invalid
        return buildList {
            when {
                input.getRule()?.matches(input.getText()) == false && !input.getText().isNullOrBlank() ->
                    this += ValidationMessage("sg.ui.sso.validation.invalid")
                isRequiredMissing(input) -> this += ValidationMessage("sg.ui.sso.validation.required")
            }
        }.takeIf { it.isNotEmpty() }?.let {
            mapOf(key to it)
        }
    }

    fun getNonBlankValues(): Map<String, String> = buildMap {
        _userInput.forEach { (k, v) ->
            v.getText().takeNotBlank?.let { this += k to it }
        }
    }

    /**
     * A smartcard field that was never loaded counts as not empty.
     */
    fun isSmartcardEmpty(): Boolean = _userInput[SMARTCARD]?.getText()?.isBlank() == true

    fun loadInputs(inputs: List<FormInput>) {
        clearUserInput()

        inputs.forEach {
            // Every field starts with empty text, so required fields block canProceed until
            // filled.
            _userInput[it.key] = FormField("", it.rule, it.required, it.matchInput)
        }

        updateCanProceed()
    }

    fun updateInput(key: String, value: String, singleField: Boolean) {
        _userInput[key]?.setText(value)

        // The single-field result replaces the whole map, dropping messages shown for other
        // fields; an unknown key publishes null.
        _validation.value = when(singleField) {
            true -> buildFieldErrors(key, _userInput[key])
            else -> buildValidationErrors()
        }

        updateCanProceed()
    }

    companion object {
        private const val SMARTCARD = "smartcard"
    }
}
