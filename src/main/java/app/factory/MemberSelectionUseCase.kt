/*
 * Contract for detecting when a member must be chosen, and for choosing one.
 */
package app.factory

import kotlinx.coroutines.flow.Flow

interface MemberSelectionUseCase {
    val selectionEvents: Flow<Unit>
    suspend fun selectMember(memberId: String)
}
