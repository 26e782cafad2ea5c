/*
 * Consent list rows: plain info text, or a detailed entry with status.
 */
package app.consent

sealed class ConsentRow {
    data class InfoRow(val text: String) : ConsentRow()
    data class DetailedRow(val consentId: String, val settingId: String?, val text: String, val status: String) : ConsentRow()
}
