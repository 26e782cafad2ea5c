/*
 * ViewModel that passes member selection to a use case and exposes its selection events as a Flow.
 * removeMember runs in viewModelScope, so it stops when the ViewModel is cleared.
 */
package app.base.ui

import androidx.lifecycle.viewModelScope
import app.common.FeatureFlags
import app.common.Translator
import app.factory.MemberSelectionUseCase
import app.prefs.UserPrefs
import app.ui2.BaseViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

open class RemovedMemberViewModel @Inject constructor(
    private val removedMemberUseCase: MemberSelectionUseCase,
    val translator: Translator,
    val permissionManager: FeatureFlags,
    val sharedPrefs: UserPrefs
) : BaseViewModel() {

    val selectMemberEvent: Flow<Unit> get() = removedMemberUseCase.selectionEvents

    fun removeMember(memberId: String) {
        viewModelScope.launch {
            // onMemberRemoved runs only after selectMember returns without throwing.
            removedMemberUseCase.selectMember(memberId)
            onMemberRemoved()
        }
    }

    open fun onMemberRemoved(){}
}
