/*
 * Lists language items in a RecyclerView and reports the code of the row the user taps. Each
 * holder sets its click listener once. The listener reads a code field that every bind overwrites,
 * so a tap always sends the code of the item bound most recently. The chosen item is marked by the
 * selected state and a bold text style.
 */
package zalvalor

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.lang.LanguageItem
import app.eldavex.inflateLayout
import app.eldavex.loadImage
import app.eldavex.setTextAppearanceCompat
import nl.wellaria.hdaustria.R

class LanguageAdapter constructor(private val items: List<LanguageItem>, private val clickListener: OnLanguageClickListener) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    init {
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageAdapter.LanguageViewHolder = LanguageViewHolder(parent.inflateLayout(R.layout.choose_lang_item), clickListener)

    fun interface OnLanguageClickListener {
        fun onLanguageClick(langCode: String)
    }

    class LanguageViewHolder(itemView: View, listener: OnLanguageClickListener) : RecyclerView.ViewHolder(itemView) {
        private val flagIcon: ImageView = itemView.findViewById(R.id.icon)
        private val title: TextView = itemView.findViewById(R.id.title)
        /**
         * Replaced on every bind, and read only when a click happens.
         */
        private var langCode: String = ""
        private val textColor: ColorStateList? = ContextCompat.getColorStateList(itemView.context, R.color.selectable_text_color)

        /**
         * The listener is set once per holder and reads langCode at click time, so recycling a
         * holder needs no new listener.
         */
        init {
            itemView.setOnClickListener { listener.onLanguageClick(langCode) }
        }

        fun bind(item: LanguageItem) {
            langCode = item.code
            title.text = item.name
            // The selected state lets the ColorStateList loaded once per holder show a different
            // color for the chosen language.
            title.isSelected = item.isChosen
            title.setTextAppearanceCompat(if (item.isChosen) R.style.TextAppearance_Norvator_Body1_Bold else R.style.TextAppearance_Norvator_Body1)
            // The color is set again after the text appearance, because setting a text appearance
            // can change the text color.
            title.setTextColor(textColor)
            flagIcon.loadImage(item.countryFlagUrl)
        }
    }
}
