/*
 * Holder wrapping a bare View, for rows showing no content.
 */
package app.ui2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class EmptyViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(View(parent.context))
