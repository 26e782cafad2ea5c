/*
 * Holds one owner row, loading the owner's icon with a default placeholder. Each click emits the
 * holder's current adapter position into the subject it shares with OwnerListAdapter, which maps
 * that position back to data.
 */
package app.library.owners

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.eldavex.loadImage
import nl.wellaria.hdaustria.R
import app.owner.OwnerIcons
import io.reactivex.subjects.PublishSubject

class OwnerViewHolder(itemView: View, clickedSub: PublishSubject<Int>) :
    RecyclerView.ViewHolder(itemView) {

    private val ownerIcon: ImageView

    init {
        itemView.setOnClickListener {
            // adapterPosition can be -1 during layout changes; observeOwnerClicks discards such
            // positions.
            clickedSub.onNext(adapterPosition)
        }
        ownerIcon = itemView.findViewById(R.id.owner_icon)
    }

    fun bindOwner(owner: AssetOwner) {
        ownerIcon.loadImage(OwnerIcons.getIconForOwner(owner)) {
            placeholder(R.drawable.owner_default_icon_2)
        }
    }
}
