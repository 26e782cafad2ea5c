/*
 * Binds one member to the item layout, which shows an avatar, a nickname and an edit icon, and
 * supplies the diff function and factory for the member list. differ compares two members and
 * returns a Bundle holding only the changed nickname and icon url. bind either takes the whole
 * member or, when payloads are present, patches the member it already holds using those keys.
 * bindMember then sets the selection, the text gravity, the click routing and the transition
 * names. Taps in edit mode open the member with its shared views; otherwise the member's id is
 * selected.
 */
package app.members

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import app.eldavex.inflateLayout
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.tvapi.view.MemberAvatar
import items.BindableViewHolder
import items.DiffItem
import nl.wellaria.hdaustria.R

class MemberItemViewHolder(itemView: View) :
        BindableViewHolder<DiffItem<Member>, MemberListAdapter.MemberListCallback>(itemView) {

    /**
     * The last fully bound member, which partial updates modify in place; a bind with payloads
     * therefore needs an earlier full bind.
     */
    private var member: Member? = null
    private val avatar: MemberAvatar = itemView.findViewById(R.id.member_avatar)
    private val nickName: AppCompatTextView = itemView.findViewById(R.id.member_nickname)

    private val editIcon: AppCompatImageView = itemView.findViewById(R.id.member_edit)

    override fun bind(itemData: DiffItem<Member>, callback: MemberListAdapter.MemberListCallback, payloads: List<Bundle>?) {
        // Example: the name changes from "A" to "B" and the icon stays the same, so the payload is
        // {"nickname": "B"}; the name becomes "B" and the icon is rebuilt from its current url.
        if (payloads.isNullOrEmpty()) member = itemData.data
        else {
            // Partial update: apply changed fields from the diff payload
            member?.run {
                // Every payload is read in order. A missing key keeps the current nickname or
                // icon.
                payloads.forEach { payload ->
                    name = payload.getString("nickname", name)
                    icon = MemberIcon(payload.getString("icon", icon.url))
                }
            }
        }

        bindMember(member!!, callback)
    }

    fun bindMember(
            member: Member,
            callback: MemberListAdapter.MemberListCallback
    ) {
        // Shown as selected only in settings mode, and only for the callback's current member.
        avatar.isSelected = member.id == callback.currentSelectedMemberId && callback.isSettingsMode
        // The item width is known only after layout, so the check runs once, in a listener that
        // removes itself on its first call.
        nickName.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                nickName.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Nicknames wider than the item are aligned to the start instead of centered
                if (nickName.paint.measureText(member.name) > itemView.width)
                    nickName.gravity = Gravity.START
                else
                    nickName.gravity = Gravity.CENTER
            }
        })

        nickName.text = member.name
        // Tap handling is chosen when the tap happens, so a later change to the callback's edit
        // mode applies without a rebind.
        avatar.setOnClickListener { onAvatarClicked(callback, member, this, it) }
        editIcon.isVisible = callback.isEditMode
        avatar.setAvatar(member.icon.url)
        // Prefixing the member id keeps each item's shared-element names unique; for example, id
        // "7" gives "7avatar" and "7edit".
        ViewCompat.setTransitionName(avatar, "${member.id}avatar")
        ViewCompat.setTransitionName(editIcon, "${member.id}edit")
    }

    private fun onAvatarClicked(callback: MemberListAdapter.MemberListCallback, member: Member, holder: MemberItemViewHolder, view: View) {
        if (callback.isEditMode)
            callback.onMemberItemClicked(member, holder.avatar, holder.editIcon)
        else
            callback.onMemberSelected(member.id)
    }

    companion object Factory {
        @Suppress("UNCHECKED_CAST")
        fun diffFinder(): (Any, Any) -> Bundle = { old, new -> differ(old as Member, new as Member) }

        /**
         * An empty Bundle means neither the name nor the icon changed.
         */
        val differ: (Member, Member) -> Bundle = { oldData: Member, newData: Member ->
            Bundle().apply {
                if (oldData.name != newData.name) putString("nickname", newData.name)
                if (oldData.icon != newData.icon) putString("icon", newData.icon.url)
            }
        }

        /**
         * Inflates item_member; the transformation runs only when asked for, and its return value
         * is ignored, so it must change the view in place.
         */
        fun create(
                parent: ViewGroup,
                withTransformation: Boolean,
                transformation: (View, ViewGroup) -> View
        ): MemberItemViewHolder {
            val view = parent.inflateLayout(R.layout.item_member)
            if (withTransformation) {
                transformation(view, parent)
            }
            return MemberItemViewHolder(view)
        }
    }
}
