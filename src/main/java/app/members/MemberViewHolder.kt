/*
 * Binds one member icon: hides the nickname and edit icon, loads the icon's URL into the avatar
 * with a circle crop, and reports avatar taps to the adapter's listener.
 */
package app.members

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.eldavex.loadImage
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import nl.wellaria.hdaustria.R

class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val avatar: AppCompatImageView = itemView.findViewById(R.id.member_avatar)
    private val nickname: TextView = itemView.findViewById(R.id.member_nickname)
    private val editIcon: AppCompatImageView = itemView.findViewById(R.id.member_edit)
    fun bind(memberIcon: MemberIcon, callback: MemberAdapter.OnMemberClickListener) {
        editIcon.visibility = View.GONE
        nickname.visibility = View.GONE
        avatar.loadImage(memberIcon.url) { transform(CircleCrop()) }

        // A new listener is set on each bind, so a recycled row reports the icon it shows now
        // rather than its earlier one.
        avatar.setOnClickListener { callback.onMemberClick(memberIcon) }
    }
}
