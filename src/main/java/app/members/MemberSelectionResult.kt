/*
 * Holds an optional selected member string and a private success flag.
 */
package app.members

class MemberSelectionResult(
        private val isSuccess: Boolean, val selectedMember: String?
)
