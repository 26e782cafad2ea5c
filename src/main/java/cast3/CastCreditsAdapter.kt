/*
 * Flattens one ModalCastData into a list of typed rows and shows each row as a styled TextView in
 * a RecyclerView. The list is built once, on construction: a title row, then a label row and a
 * credits row for each credit group. getItemViewType reads the type stored on each row.
 * onCreateViewHolder turns that type into a styled view and holder, and onBindViewHolder hands the
 * row to that holder.
 */
package cast3

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import app.norvator.tv.norvator.model.tvapi.ModalCastData

import app.eldavex.setMargins

import app.common.Translator

import items.BindableViewHolder
import items.DiffItem

import nl.wellaria.hdaustria.R

class CastCreditsAdapter(private val translator: Translator, private val modalCastData: ModalCastData) :
    RecyclerView.Adapter<BindableViewHolder<*, *>>() {

    val items = ArrayList<DiffItem<Any>>()

    init {
        update()
    }

    /**
     * Wrapping the parent context in the style resource makes the style's text attributes apply to
     * the new view, and the bottom margin spaces it from the next row.
     */
    private fun createTextView(parent: ViewGroup, styleRes: Int, marginBottomRes: Int) =
        AppCompatTextView(ContextThemeWrapper(parent.context, styleRes)).apply {
            layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
            gravity = Gravity.CENTER
            setMargins(bottom = parent.context.resources.getDimensionPixelSize(marginBottomRes))
        }

    /**
     * Clearing first keeps repeated calls from duplicating rows; for example, credit groups [A, B]
     * give the view types 2, 3, 1, 3, 1 in that order.
     */
    private fun update() {
        val items = items
        items.clear()
        items.add(DiffItem(VIEW_TYPE_TITLE, modalCastData.assetTitle))
        modalCastData.credits.forEach { creditData ->
            items.add(DiffItem(VIEW_TYPE_GROUP, creditData.label))
            items.add(DiffItem(VIEW_TYPE_CREDITS, creditData))
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    /**
     * The unchecked cast works only because onCreateViewHolder pairs each view type with a holder
     * that accepts that row's data type.
     */
    override fun onBindViewHolder(holder: BindableViewHolder<*, *>, position: Int) {
        (holder as? BindableViewHolder<DiffItem<Any>, Any>)?.bind(items[position], Unit)
    }

    /**
     * Title and group rows share TitleViewHolder and differ only in text style and bottom spacing;
     * any other view type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<*, *> = when (viewType) {
        VIEW_TYPE_TITLE -> TitleViewHolder(createTextView(parent, R.style.EPGSeriesTitle, R.dimen.spaceQuadruple), translator)
        VIEW_TYPE_GROUP -> TitleViewHolder(createTextView(parent, R.style.EPGTitle2, R.dimen.spaceDouble), translator)

        VIEW_TYPE_CREDITS -> CreditViewHolder(
            createTextView(parent, R.style.CastTextStyle, R.dimen.space),
            translator,
            modalCastData.onDemandComponentID
        )
        else -> throw IllegalArgumentException("Received unsupported viewType: $viewType")
    }

    class TitleViewHolder(itemView: View, private val translator: Translator) :
        BindableViewHolder<DiffItem<String>, Any>(itemView) {
        override fun bind(itemData: DiffItem<String>, callback: Any, payloads: List<Bundle>?) {
            (itemView as TextView).text = translator.translateFormat(itemData.data)
        }

    }

    companion object {
        private const val VIEW_TYPE_TITLE = 2
        private const val VIEW_TYPE_GROUP = 3
        private const val VIEW_TYPE_CREDITS = 1
    }
}
