/*
 * Keeps its own copy of the presenter's options and redraws every row on each change:
 * setSelectedType marks the one matching option selected, and setWifiOnly disables all the radio
 * buttons. A tap on an unselected row only asks the presenter to store that level; the list's
 * selected flags change only when setSelectedType is called.
 */
package mobiledata

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.eldavex.inflateLayout
import app.norvator.tv.norvator.ds.models.choose_option.ChooseOption
import nl.wellaria.hdaustria.R
import usage.UsageLevel

/**
 * The streaming quality levels of the mobile data screen, one row each; picking one stores it
 * through the presenter. While downloads and streams are limited to Wi-Fi the rows can't be picked.
 */
class UsageAdapter(private val presenter: UsagePresenter) : RecyclerView.Adapter<UsageAdapter.OptionViewHolder>() {

    private var options: List<ChooseOption.OptionModel<UsageLevel>> = presenter.getOptions()
    private var wifiOnly = false

    fun setWifiOnly(wifiOnly: Boolean) {
        this.wifiOnly = wifiOnly
        notifyDataSetChanged()
    }

    fun setSelectedType(type: UsageLevel) {
        // Only the options whose value equals type get selected set to true; if none matches, no
        // row is shown checked.
        options = options.map { it.copy(selected = it.value == type) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OptionViewHolder(parent.inflateLayout(R.layout.usage_option_item))

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val option = options[position]
        holder.title.text = option.title
        holder.title.isChecked = option.selected
        holder.title.isEnabled = !wifiOnly
        holder.description.text = option.desc
        holder.title.setOnClickListener {
            // A click on the row already selected only marks its button checked again and does not
            // reach the presenter.
            if (!option.selected) presenter.setSelectedType(option.value) else holder.title.isChecked = true
        }
    }

    class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: RadioButton = itemView.findViewById(R.id.usage_option_title)
        val description: TextView = itemView.findViewById(R.id.usage_option_description)
    }
}
