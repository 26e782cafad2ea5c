/*
 * Starts NorvaRenActivity with the PIN action, the condition flag and an optional orientation. It
 * turns the activity's result into a PinResultData that carries the outcome and the caller's
 * callback.
 */
package norvaren

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.norvator.tv.norvator.parentalcontrol.NorvaRenActivity

class NorvaRenContract : ActivityResultContract<PinContractData, PinResultData>() {

    /**
     * createIntent stores the callback so that parseResult can return it. Each later launch
     * replaces the stored callback.
     */
    private var doOnResult: (PinResultCode) -> Unit = {}

    override fun createIntent(context: Context, input: PinContractData): Intent {
        doOnResult = input.doOnResult
        return Intent(context, NorvaRenActivity::class.java).apply {
            putExtra(STATE_EXTRA, input.pinAction)
            putExtra(WITHOUT_ANY_CONDITIONS_EXTRA, input.withoutAnyConditions)
            // The orientation extra is added only when a value is given.
            input.orientation?.let { putExtra(EXTRA_ORIENTATION, it) }
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): PinResultData {
        // A result other than RESULT_OK, a missing intent or an extra of the wrong type all become
        // UNSUCCESSFUL.
        val result = if (resultCode == Activity.RESULT_OK) {
            intent?.getSerializableExtra(ACTION_EXTRA) as? PinResultCode
                ?: PinResultCode.UNSUCCESSFUL
        } else PinResultCode.UNSUCCESSFUL
        return PinResultData(result, doOnResult)
    }

    companion object {
        private const val STATE_EXTRA = "state"
        private const val WITHOUT_ANY_CONDITIONS_EXTRA = "withoutAnyConditions"
        private const val EXTRA_ORIENTATION = "orientation"
        private const val ACTION_EXTRA = "action"
    }
}
