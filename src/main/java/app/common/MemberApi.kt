/*
 * Suspending contract for listing, adding, updating and removing members and listing member icons,
 * with each call returning its outcome wrapped in a Result.
 */
package app.common

import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.Result

interface MemberApi {

    suspend fun listMembers(): Result<List<Member>>

    suspend fun listMemberIcons(): Result<List<MemberIcon>>

    suspend fun addMember(member: Member): Result<Member>

    /**
     * Delegates to addMember unless overridden, so implementers need not supply it.
     */
    suspend fun createMember(member: Member): Result<Member> = addMember(member)

    suspend fun updateMember(member: Member): Result<Member>

    suspend fun removeMember(memberId: String): Result<Boolean>
}
