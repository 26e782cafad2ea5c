package app.members

/**
 * The members view model under the name the member screens ask the graph for.
 */
typealias MembersViewModel = members.MemberViewModel
