/*
 * Binds one credit group to a text view. Each credit entry is translated inside a coroutine tied
 * to the view. The results are then shown either as clickable query links or as one shortened
 * block of lines.
 */
package cast3

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import app.norvator.tv.norvator.model.extensions.shortenedText
import app.norvator.tv.norvator.model.tvapi.CreditData

import app.common.Translator
import app.util.isTablet
import app.asset.setClickableQueries
import app.util.viewScope

import items.BindableViewHolder
import items.DiffItem

import kotlinx.coroutines.launch

class CreditViewHolder(itemView: View, private val translator: Translator, private val onDemandComponentID: String) :
    BindableViewHolder<DiffItem<CreditData>, Any>(itemView) {

    private val textView = itemView as AppCompatTextView

    override fun bind(itemData: DiffItem<CreditData>, callback: Any, payloads: List<Bundle>?) {

        val creditData = itemData.data

        itemView.viewScope.launch {
            // Translation can suspend, so the text is set only after every entry has been
            // translated.
            val creditTexts = creditData.items.map { translator.translateSuspend(it) }
            if (creditData.isClickable) {
                textView.setClickableQueries(
                    "",
                    creditData.label,
                    creditTexts,
                    creditData.assetId,
                    onDemandComponentID
                )
            } else {
                // Each entry goes on its own line, the block is shortened depending on whether the
                // device is a tablet, and a trailing newline is added.
                textView.text = "${creditTexts.joinToString("\n").shortenedText(context.isTablet)}\n"
            }
        }
    }
}
