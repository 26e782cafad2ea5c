package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.response.MemberResponse

/** Members from the wire; a missing name or icon becomes empty, kids defaults to false. */
object MembersMapper {
    fun map(response: MemberResponse): Member =
        Member(response.id, response.name.orEmpty(), response.label, response.kids ?: false, MemberIcon(response.icon.orEmpty()))

    fun map(responses: List<MemberResponse>): List<Member> = responses.map(::map)
}

/** The avatar urls as icons, blank ones left out. */
object MemberIconMapper {
    fun map(icons: List<String>): List<MemberIcon> = icons.filter { it.isNotBlank() }.map(::MemberIcon)
}
