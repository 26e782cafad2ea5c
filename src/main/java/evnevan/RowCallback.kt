/*
 * Receives the consent id of a detailed row the user tapped.
 */
package evnevan

interface RowCallback {
    fun onRowSelected(consentId: String)
}
