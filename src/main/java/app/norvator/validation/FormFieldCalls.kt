package app.norvator.validation

import app.login.viewmodel.FormField

// The form field's properties in the accessor-call form the validator uses.

internal fun FormField.getText(): String = text

internal fun FormField.setText(value: String) {
    text = value
}

internal fun FormField.getRule(): Regex? = rule

internal fun FormField.getMatchInput(): String? = matchInput
