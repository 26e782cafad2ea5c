/*
 * Detects when a member must be chosen and applies the chosen one. Each reload event or change in
 * the membership flag reruns listMembers, but only once both sources have emitted at least once.
 * Null data yields no event, while an empty list does. The flow is shared eagerly in the given
 * scope, so collection starts at construction and late collectors get no replay.
 */
package app.factory

import app.common.MemberApi
import app.login.LoginController
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.tvapi.data
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

class MemberSelectionUseCaseImpl(
    scope: CoroutineScope,
    areMembersEnabled: MembershipState,
    private val memberDataAccess: MemberApi,
    private val sharedPrefs : UserPrefs,
    private val sessionInvalidator: LoginController,
    private val reloadEvent: Flow<Unit>
) : MemberSelectionUseCase {

    // Emits when members are enabled and the stored member is not among the listed ones
    override val selectionEvents: Flow<Unit> = combine(
        reloadEvent,
        areMembersEnabled.areMembersEnabled
    ) { _, membersEnabled ->
        membersEnabled && memberDataAccess.listMembers().data?.none { it.id == sharedPrefs.getMemberId() } == true
    }.filter { needsSelection -> needsSelection }.map { }.shareIn(scope, SharingStarted.Eagerly)

    override suspend fun selectMember(memberId: String) {
        // The id is stored before reloadAll, so the reload reads the new member.
        sharedPrefs.setMemberId(memberId)
        sessionInvalidator.reloadAll()
    }
}
