/*
 * Base view holder that binds an item of type T with a state of type C. The payloads argument is
 * optional and defaults to null.
 */
package items

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BindableViewHolder<T, C>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val context: Context get() = itemView.context
    abstract fun bind(item: T, state: C, payloads: List<Bundle>? = null)
}
