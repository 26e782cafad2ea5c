/*
 * Builds the members adapter model with translated labels, and reorders a member list so the
 * selected member comes first.
 */
package app.members

import app.common.Translator
import app.norvator.tv.norvator.model.members.MemberAdapterModel
import app.norvator.tv.norvator.model.tvapi.Member

/**
 * Passes four translated strings in a fixed order: the default name, edit, new and choice labels.
 */
fun createAdapterModel(members: List<Member>, selectedMemberId: String, membersLimit: Int, translator: Translator) =
        MemberAdapterModel(members,
                selectedMemberId,
                translator.translateFormat("sg.ui.member.default.name"),
                membersLimit,
                translator.translateFormat("sg.ui.member.edit"),
                translator.translateFormat("sg.ui.member.new"),
                translator.translateFormat("sg.ui.member.choice")
        )

/**
 * Example: [a, b, c] with b selected gives [b, a, c]. When no id matches, the original list is
 * returned unchanged, and only the first matching member is moved.
 */
fun List<Member>.moveSelectedToFront(selectedMemberId: String): List<Member> {
    val selectedMember = find { it.id == selectedMemberId }
    val sortedMembers = selectedMember?.let { selectedMember ->
        toMutableList().apply {
            remove(selectedMember)
            add(0, selectedMember)
        }
    } ?: this
    return sortedMembers
}

/** The helpers above in the call form the members view model uses. */
object MemberListUtils {
    fun createAdapterModel(members: List<Member>, selectedMemberId: String, membersLimit: Int, translator: Translator) =
        app.members.createAdapterModel(members, selectedMemberId, membersLimit, translator)
}
