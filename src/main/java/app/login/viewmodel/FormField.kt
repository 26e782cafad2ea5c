/*
 * Mutable input text paired with an optional Regex, a required flag and a matchInput string.
 */
package app.login.viewmodel

class FormField(var text: String, val rule: Regex?, val isRequired: Boolean, val matchInput: String?)
