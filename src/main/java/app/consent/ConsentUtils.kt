/*
 * Treats a consent as the messaging one only when its id equals "messaging".
 */
package app.consent

import app.norvator.tv.norvator.model.tvapi.provision.Consent

fun Consent.isMessaging(): Boolean {
    return hasMessagingId()
}

private fun Consent.hasMessagingId(): Boolean {
    return id == "messaging"
}
