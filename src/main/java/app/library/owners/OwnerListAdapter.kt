/*
 * Renders owners from a private list of owner and collection-row pairs, drawing the AssetOwner of
 * each pair. Item count and binding read that list rather than ListAdapter's submitted list. View
 * holders push click positions into one shared PublishSubject. observeOwnerClicks turns each
 * position into the pair found at that index when the click happens. setOwners replaces the whole
 * list and redraws every row.
 */
package app.library.owners

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.eldavex.inflateLayout
import nl.wellaria.hdaustria.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class OwnerListAdapter : ListAdapter<AssetOwner, OwnerViewHolder>(OwnerDiffCallback()) {
    private var owners = mutableListOf<Pair<AssetOwner, CollectionRow>>()
    /**
     * Subscribers see only the clicks emitted after they subscribe.
     */
    private val ownerClicks = PublishSubject.create<Int>()

    override fun getItemCount(): Int {
        return if (owners.isNotEmpty()) owners.size else 0

    }

    override fun onBindViewHolder(assetOwnerViewHolder: OwnerViewHolder, position: Int) {
        assetOwnerViewHolder.bindOwner(owners[position].first)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): OwnerViewHolder {
        val layoutInflater = viewGroup.inflateLayout(R.layout.item_asset_owner)
        return OwnerViewHolder(layoutInflater, ownerClicks)
    }

    /**
     * Act as a bridge that converts int click position to OwnerData by reading from data.
     */
    fun observeOwnerClicks(): Observable<Pair<AssetOwner, CollectionRow>> {
        // getOrNull drops positions outside the list, such as -1 or a stale index after the list
        // shrank. With three owners, position 5 emits nothing.
        return ownerClicks.flatMap { position ->
            owners.getOrNull(position)?.let { Observable.just(it) } ?: Observable.empty()
        }
    }

    /**
     * The pairs are copied into this adapter's own list, so later changes to the caller's list are
     * not seen.
     */
    fun setOwners(owners: List<Pair<AssetOwner, CollectionRow>>) {
        this.owners.clear()
        this.owners.addAll(owners)
        notifyDataSetChanged()
    }

    /**
     * Items are matched by id, and their contents count as equal when the names match.
     */
    class OwnerDiffCallback : DiffUtil.ItemCallback<AssetOwner>() {
        override fun areItemsTheSame(oldItem: AssetOwner, newItem: AssetOwner): Boolean =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: AssetOwner, newItem: AssetOwner): Boolean =
            oldItem.name == newItem.name
    }
}
