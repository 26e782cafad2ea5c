/*
 * Shows each SmartTvItemVM as a row with its service name and a state indicator driven by
 * ItemState. The item list is shared with the caller and changed in place. A click first turns
 * every CHECKED item UNCHECKED. Then, if no item is LOADING, it marks the clicked item LOADING and
 * hands its position to onItemClick. Each change is followed by notifyItemChanged so the affected
 * rows rebind and redraw from the item's state.
 */
package smartview

import android.graphics.drawable.Animatable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.eldavex.inflateLayout
import app.callbacks.ValueCallback

import nl.wellaria.hdaustria.R

class SmartTvAdapter(private val tvItemList: List<SmartTvItemVM>, private val onItemClick: ValueCallback<Int>)
    : RecyclerView.Adapter<SmartTvAdapter.SmartViewHolder>() {

    /**
     * Clicks handled here leave at most one item LOADING at a time, because onItemSelected refuses
     * a new selection while any item is loading.
     */
    enum class ItemState { LOADING, CHECKED, UNCHECKED }

    override fun getItemCount() = tvItemList.size

    override fun onBindViewHolder(holder: SmartTvAdapter.SmartViewHolder, position: Int) = holder.bind(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmartTvAdapter.SmartViewHolder {
        return SmartViewHolder(parent.inflateLayout(R.layout.tv_item))
    }


    inner class SmartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var vm : SmartTvItemVM
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val stateIcon: ImageView = itemView.findViewById(R.id.tv_state_icon)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)

        /**
         * Clearing runs even when the selection is then refused: with A CHECKED, B LOADING and a
         * click on C, A becomes UNCHECKED and C stays as it was.
         */
        private fun onItemClicked(holder: SmartViewHolder, position: Int, view: View) {
            holder.clearCheckedState()
            holder.onItemSelected(position)
        }

        private fun onItemSelected(position: Int) {
            if (tvItemList.none { it.state == ItemState.LOADING }) {
                tvItemList[position].state = ItemState.LOADING
                notifyItemChanged(position)
                onItemClick.give(position)
            }
        }

        private fun clearCheckedState() {
            tvItemList.forEachIndexed { index, tvItem ->
                if (tvItem.state == ItemState.CHECKED) {
                    tvItem.state = ItemState.UNCHECKED
                    notifyItemChanged(index)
                }
            }
        }

        /**
         * UNCHECKED keeps the icon's space with INVISIBLE, while LOADING removes it with GONE.
         * CHECKED requires the icon's drawable to implement Animatable.
         */
        private fun updateStateViews(position: Int) {
            when (tvItemList[position].state) {
                ItemState.UNCHECKED -> {
                    progressBar.visibility = View.GONE
                    stateIcon.visibility = View.INVISIBLE
                }
                ItemState.CHECKED -> {
                    stateIcon.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                    (stateIcon.drawable as Animatable).start()
                }
                ItemState.LOADING -> {
                    progressBar.visibility = View.VISIBLE
                    stateIcon.visibility = View.GONE
                }
            }
        }

        fun bind(position: Int) {
            vm = tvItemList[position]
            tvName.text = vm.serviceName
            itemView.setOnClickListener { onItemClicked(this, position, it) }
            updateStateViews(position)
        }
    }
}
