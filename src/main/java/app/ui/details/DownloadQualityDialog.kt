/*
 * Opens a download quality picker for one asset. show builds a separate dialog from the inflated
 * layout and routes both cancelling and the close button to onCancelClick. It then hands the asset
 * to DownloadQualityView; a pick reports the item and the chosen bitrate's quality through
 * callback and closes the dialog.
 */
package app.ui.details

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.common.Translator
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.details.view.DownloadQualityView
import app.ui.getScreenName
import nl.wellaria.hdaustria.R
import tv.norvator.norvator_components.FontImageView

class DownloadQualityDialog(private val dialogContext: Context, private val translator: Translator) : AlertDialog(dialogContext) {

    fun show(shortAsset: ShortAsset, isResumed: Boolean = false, callback: (ShortAsset, Int) -> Unit, onCancelClick: () -> Unit) {

        val dialogBuilder = AlertDialog.Builder(dialogContext)
        val inflater = LayoutInflater.from(dialogContext)
        val view = inflater.inflate(R.layout.download_quality_choice_dialog, null, false)

        dialogBuilder.setView(view)
        val alertDialog = dialogBuilder.create()
        alertDialog.setOnCancelListener {
            onCancelClick.invoke()
        }

        // dismiss does not trigger the cancel listener, so the close button calls onCancelClick
        // itself.
        view.findViewById<FontImageView>(R.id.close_button).setOnClickListener {
            alertDialog.dismiss()

            onCancelClick.invoke()

        }

        view.findViewById<TextView>(R.id.title_download).text = translator.translateFormat("sg.ui.download.quality.title")

        // The dialog is only shown when the quality view could be set up
        if (view.findViewById<DownloadQualityView>(R.id.quality_view).setup(dialogContext.getScreenName(), shortAsset, isResumed) { contentItem, bitrate ->
                if (contentItem != null) callback(contentItem, bitrate.quality)

                // Closes the dialog even when contentItem is null, in which case callback is
                // skipped.
                alertDialog.dismiss()
            }) {
            alertDialog.show()
        }
    }
}
