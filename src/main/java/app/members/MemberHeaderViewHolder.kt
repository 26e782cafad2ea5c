/*
 * Renders a member-list header as a single text view built in code rather than inflated, and fills
 * it with the string carried by the bound item.
 */
package app.members

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import items.BindableViewHolder
import items.DiffItem

import nl.wellaria.hdaustria.R

class MemberHeaderViewHolder(itemView: View) : BindableViewHolder<DiffItem<String>, MemberListAdapter.MemberListCallback>(itemView) {
    override fun bind(itemData: DiffItem<String>, callback: MemberListAdapter.MemberListCallback, paths: List<Bundle>?) {
        // The cast holds because create passes a bare text view as the item view.
        val textView = itemView as TextView

        textView.text = itemData.data
    }

    companion object {
        fun create(parent: ViewGroup): MemberHeaderViewHolder {
            // Wrapping the parent context with the membersHeader style lets its attributes shape
            // the view without a layout file.
            val textView = AppCompatTextView(ContextThemeWrapper(parent.context, R.style.membersHeader))
            val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.bottomMargin = parent.context.resources.getDimensionPixelSize(R.dimen.spaceDouble)
            // Top and bottom margins both equal the spaceDouble dimension.
            layoutParams.topMargin = layoutParams.bottomMargin
            textView.layoutParams = layoutParams
            return MemberHeaderViewHolder(textView)
        }
    }
}
