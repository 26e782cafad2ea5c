/*
 * Binds one credit role as a single collapsed line of text. The label and each credit entry are
 * translated in a coroutine, joined into one string and written to the view once ready. Tapping
 * the row passes the role's cast data to the adapter callback.
 */
package app.ui.details

import android.os.Bundle
import android.view.ViewGroup
import app.eldavex.inflateLayout
import app.common.Translator
import app.norvator.tv.norvator.model.extensions.shortenedText
import app.norvator.tv.norvator.model.tvapi.CreditData
import app.norvator.tv.norvator.model.tvapi.ModalCastData
import app.norvator.tv.norvator.tvapi.details.DetailsAdapter
import app.norvator.tv.norvator.tvapi.details.view.ShowMoreTextView
import app.util.isTablet
import app.util.viewScope
import items.BindableViewHolder
import items.DiffItem
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R

class RoleItemViewHolder(
    parent: ViewGroup,
    private val translator: Translator,
) : BindableViewHolder<DiffItem<RoleItemViewHolder.RoleData>, DetailsAdapter.Callback>(
    parent.inflateLayout(R.layout.details_role_item)
) {
    data class RoleData(
        val roleData: CreditData,
        val modalCastData: ModalCastData
    )

    /**
     * The inflated root itself must be a ShowMoreTextView, or this cast throws.
     */
    private val textView = itemView as ShowMoreTextView

    init {
        textView.collapsedLineCount = MAX_LINES
    }

    override fun bind(
        itemData: DiffItem<RoleData>,
        callback: DetailsAdapter.Callback,
        payloads: List<Bundle>?
    ) {
        itemData.data.roleData.let { wrapper ->
            textView.viewScope.launch {
                val translatedLabel = translator.translateArgsSuspend(wrapper.label)
                val formattedLabel = translatedLabel.formatWith(": ")
                val hasSpace = context.isTablet

                val translatedItems = wrapper.items.map { item ->
                    translator.translateArgsSuspend(item)
                }
                // Example: label "Director" with items "A" and "B" becomes "Director: A, B" before
                // shortening, since joinToString separates with ", "; shortenedText receives the
                // tablet flag.
                val text = "%s%s".format(formattedLabel, translatedItems.joinToString().shortenedText(hasSpace))

                textView.text = text
            }

            // The listener is replaced on each bind, so it always targets the latest item.
            itemView.setOnClickListener { callback.onCastClick(itemData.data.modalCastData) }
        }
    }

    companion object {
        private const val MAX_LINES = 1
    }
}
