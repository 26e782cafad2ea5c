package app.members

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.norvator.tv.norvator.tvapi.members.MembersActivity

class MembersResultContract : ActivityResultContract<String, MemberSelectionResult>() {

    /**
     * Success means RESULT_OK alone; the member is null when no Intent came back or the id was
     * left out.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): MemberSelectionResult {
        return MemberSelectionResult(
            isSuccess = resultCode == Activity.RESULT_OK,
            selectedMember = intent?.getStringExtra(EXTRA_MEMBER_ID)
        )
    }

    /**
     * The input string becomes the Intent action of MembersActivity, not an extra.
     */
    override fun createIntent(context: Context, input: String): Intent {
        return Intent(context, MembersActivity::class.java).apply {
            action = input
        }
    }

    companion object {
        const val EXTRA_MEMBER_ID = "id_key"
    }
}
