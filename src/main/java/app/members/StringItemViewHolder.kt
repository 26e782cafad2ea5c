/*
 * Binds a text-only entry to the same item_member layout that members use, showing a font glyph
 * instead of a member avatar. Its differ always emits the new text, so every payload rebind sets
 * the text again. bindText hides the edit icon, and the callback's edit mode picks both the glyph
 * and what a tap does.
 */
package app.members

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.eldavex.inflateLayout
import app.resources.fontDrawable
import app.ui.getThemeDimensionPixelSize
import items.BindableViewHolder
import items.DiffItem
import nl.wellaria.hdaustria.R

class StringItemViewHolder(itemView: View) :
        BindableViewHolder<DiffItem<String>, MemberListAdapter.MemberListCallback>(itemView) {

    private val avatar: AppCompatImageView = itemView.findViewById(R.id.member_avatar)

    private val nickName: AppCompatTextView = itemView.findViewById(R.id.member_nickname)

    private val editIcon: AppCompatImageView = itemView.findViewById(R.id.member_edit)

    override fun bind(itemData: DiffItem<String>, callback: MemberListAdapter.MemberListCallback, payloads: List<Bundle>?) {
        // Each payload rebinds in order, falling back to the item's text when the key is absent.
        if (payloads.isNullOrEmpty()) bindText(itemData.data, callback)
        else
            payloads.forEach {
                val text = it.getString("text", itemData.data)
                bindText(text, callback)
            }
    }

    fun bindText(
            text: String,
            callback: MemberListAdapter.MemberListCallback
    ) {
        val ctx = itemView.context
        // Hidden because the layout is shared with member items, which do show this icon.
        editIcon.isVisible = false
        avatar.scaleType = ImageView.ScaleType.CENTER_INSIDE
        nickName.text = text
        avatar.setOnClickListener { onAvatarClicked(callback, it) }
        // Font glyph icon sized to half the themed avatar size
        val icon = fontDrawable(ctx, if (callback.isEditMode) "e95a" else "e90a") {
            val iconSize = ctx.getThemeDimensionPixelSize(R.attr.avatarSize, ctx.resources.getDimensionPixelSize(R.dimen.cardManageMembersIconSize)) / 2
            color = ContextCompat.getColor(ctx, R.color.secondaryText)
            sizePx = iconSize
        }
        avatar.setImageDrawable(icon)

    }

    /**
     * In edit mode a tap asks to start editing; otherwise it asks to add a member.
     */
    private fun onAvatarClicked(callback: MemberListAdapter.MemberListCallback, view: View) {
        if (callback.isEditMode)
            callback.onEditRequested()
        else
            callback.onAddMember()
    }

    companion object Factory {
        @Suppress("UNCHECKED_CAST")
        fun diffFinder(): (Any, Any) -> Bundle = { old, new -> differ(old as String, new as String) }

        /**
         * The old value is ignored, so the bundle always carries the new text, even when the text
         * is unchanged.
         */
        val differ: (String, String) -> Bundle = { _: String, newData: String ->
            Bundle().apply {
                putString("text", newData)
            }
        }

        /**
         * Inflates item_member, like the member factory; the transformation's return value is
         * ignored, so it must change the view in place.
         */
        fun create(
                parent: ViewGroup,
                withTransformation: Boolean,
                transformation: (View, ViewGroup) -> View
        ): StringItemViewHolder {
            val view = parent.inflateLayout(R.layout.item_member)
            if (withTransformation) {
                transformation(view, parent)
            }
            return StringItemViewHolder(view)
        }
    }
}
