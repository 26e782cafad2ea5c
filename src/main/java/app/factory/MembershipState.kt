/*
 * Combines three preference values into one flag that says whether members are in use.
 */
package app.factory

import app.prefs.UserPrefs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

class MembershipState(
    prefs: UserPrefs,
) {
    /**
     * True only with the session flag, the members setting and a member id other than "-1";
     * repeated values are dropped.
     */
    val areMembersEnabled: Flow<Boolean> =
        combine(
            prefs.subscribe { getSessionFlag() },
            prefs.subscribe { getMembersEnabled() },
            prefs.subscribe { getMemberId() }
        ) { sessionKeyExists, useMembers, memberId -> sessionKeyExists && useMembers && memberId != "-1" }.distinctUntilChanged()
}
