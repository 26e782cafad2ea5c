/*
 * Builds a message from the response label and user code, falling back to the raw response
 * message, and shows it in an error dialog.
 */
package chromecast

import app.activity.BaseActivity
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.common.AppDependencies

/**
 * Displays an error dialog for a [GenericErrorResponse], titled with the asset's title when available.
 */
class ErrorDialogPresenter(private var activity: BaseActivity, private val dp: AppDependencies) {

    private val translator = dp.translator()

    fun showError(asset: ShortAsset?, response: GenericErrorResponse) {
        val message = translator.translateWithFallback(
            key = response.label,
            errorCode = response.userCode,
            fallback = { response.message }
        )

        // Without an asset or an asset title, a translated generic player-error title is used.
        val title = asset?.title ?: translator.translateFormat("sg.ui.error.player.title")

        DialogsFactory.showErrorDialog(activity, false, title, message)
    }
}
