/*
 * Works out per-service consent flags and stores them in UserPrefs. applyConsents settles the
 * global consent switch first, then for QoS, Firebase and AppsFlyer passes an enabled flag and
 * that service's consent id string to isConsentEnabled.
 */
package app.consent2

import androidx.annotation.VisibleForTesting
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.tvapi.provision.Consent
import app.norvator.tv.norvator.model.tvapi.provision.SystemPropertiesParams

public class ConsentSyncer(
    private val primaryParams: SystemPropertiesParams?,
    private val userConsents: List<Consent>?,
    private val prefs: UserPrefs,
) {
    public fun applyConsents() {
        // Without properties, the stored switch is kept.
        val isConsentEnabled = primaryParams?.isConsentEnabled ?: prefs.isConsentEnabled()
        prefs.setConsentEnabled(isConsentEnabled)

        val isQosEnabled = when {
            // With the switch off, the service counts as enabled, yet its consent ids are still
            // checked below.
            !isConsentEnabled -> true
            else -> primaryParams?.qosEnabled ?: false
        }
        prefs.setQosConsent(isConsentEnabled(isQosEnabled, primaryParams?.qosConsent))

        val isFirebaseEnabled = when {
            !isConsentEnabled -> true
            else -> primaryParams?.firebaseEnabled ?: false
        }
        prefs.setFirebaseConsent(isConsentEnabled(isFirebaseEnabled, primaryParams?.firebaseConsent))

        val isAppsflyerEnabled = when {
            !isConsentEnabled -> true
            else -> primaryParams?.isAppsflyerEnabled ?: false
        }
        prefs.setAppsflyerConsent(isConsentEnabled(isAppsflyerEnabled, primaryParams?.appsflyerConsent))
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public fun isConsentEnabled(isServiceEnabled: Boolean, consentIds: String?): Boolean {
        if(!isServiceEnabled) {
            return false
        }
        // Null ids mean nothing is required; " a, ,b " becomes the ids a and b.
        val localConsentIds = consentIds?.replace("\\s+".toRegex(), "") ?: return true
        val consentIdList = localConsentIds.split(",").filter { it.isNotEmpty() }
        if (consentIdList.isEmpty()) {
            return true
        }
        for (consentId in consentIdList) {
            // Every id needs a matching user consent with isAllowed true; a null userConsents list
            // fails.
            if(userConsents?.find { it.id == consentId }?.isAllowed != true){
                return false
            }
        }
        return true
    }
}
