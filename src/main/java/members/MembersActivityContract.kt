package members

/** Opens the member choice and reports the chosen member. */
typealias MembersActivityContract = app.members.MembersResultContract
