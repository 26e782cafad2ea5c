/*
 * Runs consent syncing in viewModelScope. Until opt-in is settled it syncs consent settings and
 * marks it settled; after that, it disables opt-in options instead.
 */
package app.provision

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.prefs.UserPrefs
import app.provision2.ConsentManager
import kotlinx.coroutines.launch

class ProvisionViewModel(private val provisionRepository: ConsentManager, private val sharedPrefs: UserPrefs) : ViewModel() {

    fun launchProvisionSync() {
        viewModelScope.launch {
            if (sharedPrefs.isOptInSettled) {
                provisionRepository.disableOptInOptions()
            } else {
                provisionRepository.syncConsentSettings()
                // Set only after syncing returns, so if the sync throws, the flag stays unset and
                // the next launch syncs again.
                sharedPrefs.setOptInSettled(true)
            }
        }
    }
}
