/*
 * Immutable snapshot of one consent setting as the screen binds it.
 */
package gdpr.settings

data class GdprSettingModel(val id: String, val name: String, val isAllowed: Boolean, val description: String, val optIn: Boolean, val optOutConfirmLabel: String?)
