/*
 * Marks an activity's result as RESULT_OK with an Intent holding the member id under the
 * contract's key; a null id leaves the extra out, and the other two functions only forward here.
 */
package app.members

import android.app.Activity
import android.content.Intent
import app.members.MembersResultContract.Companion.EXTRA_MEMBER_ID

fun Activity.setMemberResult(memberId: String?) {
    val result = Intent().apply {
        if (memberId != null) {
            putExtra(EXTRA_MEMBER_ID, memberId)
        }
    }
    setResult(Activity.RESULT_OK, result)
}

// The result setter above in the call forms the member screens use.

@JvmName("setMemberResultOf")
fun setMemberResult(activity: Activity, memberId: String?) = activity.setMemberResult(memberId)

object MembersResult {
    fun setMemberResult(activity: Activity, memberId: String?) = activity.setMemberResult(memberId)
}
