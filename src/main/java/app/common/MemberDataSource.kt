package app.common

import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.Result

/**
 * MemberApi under the names MemberRepository implements: getMembers is listMembers,
 * getMemberIcons is listMemberIcons, createMember is addMember.
 */
interface MemberDataSource : MemberApi {
    suspend fun getMembers(): Result<List<Member>>

    suspend fun getMemberIcons(): Result<List<MemberIcon>>

    override suspend fun createMember(member: Member): Result<Member>

    override suspend fun listMembers(): Result<List<Member>> = getMembers()

    override suspend fun listMemberIcons(): Result<List<MemberIcon>> = getMemberIcons()

    override suspend fun addMember(member: Member): Result<Member> = createMember(member)
}
