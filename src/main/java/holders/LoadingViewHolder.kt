package holders

import android.os.Bundle
import app.channel.list.ChannelListAdapter
import items.BindableViewHolder

/** The holder of a [LoadingView] row; it has nothing to bind. */
class LoadingViewHolder(view: LoadingView) : BindableViewHolder<Any, ChannelListAdapter.Callback>(view) {
    override fun bind(item: Any, state: ChannelListAdapter.Callback, payloads: List<Bundle>?) = Unit
}
