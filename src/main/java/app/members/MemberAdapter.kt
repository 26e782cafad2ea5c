/*
 * Shows member icons in a RecyclerView: updateAvatars swaps in a new list and redraws every row,
 * each row is inflated from item_member and bound to its icon, and taps go to the listener given
 * at construction.
 */
package app.members

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import nl.wellaria.hdaustria.R

class MemberAdapter(private val callback: OnMemberClickListener) :
    RecyclerView.Adapter<MemberViewHolder>() {
    private val avatars = ArrayList<MemberIcon>()
    override fun getItemCount(): Int = avatars.size
    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) =
        holder.bind(avatars[position], callback)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_member, parent, false
        )
        return MemberViewHolder(view)
    }

    /**
     * The icons are copied into this adapter's own list, so later changes to the caller's list
     * don't show until the next call.
     */
    fun updateAvatars(avatars: List<MemberIcon>) {
        this.avatars.clear()
        this.avatars.addAll(avatars)
        notifyDataSetChanged()
    }

    interface OnMemberClickListener {
        fun onMemberClick(member: MemberIcon)
    }
}
