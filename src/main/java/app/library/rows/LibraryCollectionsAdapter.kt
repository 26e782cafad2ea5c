/*
 * Shows the rows of one named library collection as a vertical list, optionally preceded by one
 * header item that is either an owner filter strip or the current owner's logo. Rows are copied
 * from LibraryViewModel into a local list by refreshData, while the view model's current-owner
 * LiveData triggers full rebinds. When the header is shown it occupies position 0, so
 * getItemCount, onBindViewHolder and removeCollection each add or subtract one to map between
 * adapter positions and row indexes. The nested lists inside header and row views all share one
 * RecycledViewPool.
 */
package app.library.rows

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.eldavex.inflateLayout
import app.episodes.EpisodeTitleProvider
import app.image.GradientMaskTransformation
import app.image.loadImageWithPreview
import app.library.owners.OwnerFilterAdapter
import app.owner.OwnerIcons
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.tvapi.library.collection.CollectionRowView
import nl.wellaria.hdaustria.R

class LibraryCollectionsAdapter(
    private val collectionName: String,
    private val imageType: AdapterImageType,
    private val libraryViewModel: LibraryViewModel,
    private val fragmentViewLifecycleOwner: LifecycleOwner,
    private val seriesVodSubtitleProvider: EpisodeTitleProvider,
    private val showMoreClickListener: (LibraryFilterComponent) -> Unit,
    private val filterOnOwner: (Pair<AssetOwner, CollectionRow>) -> Unit,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by the current-owner observer; while null, the logo header is left unbound.
     */
    private var currentOwner: AssetOwner? = null

    /**
     * Rows are bound from this local copy, but removeCollection takes the removal index from the
     * view model's list.
     */
    private var collections: ArrayList<CollectionRow> = arrayListOf()

    /**
     * Replaced only when refreshData receives a non-null list.
     */
    private var owners: MutableList<Pair<AssetOwner, CollectionRow>> = arrayListOf()

    /**
     * Read from the view model on each call rather than cached, so the header offset follows its
     * current value.
     */
    private fun showsOwners() = libraryViewModel.getShowOwners()

    /**
     * Shared by the nested lists of the owner filter and every collection row, so their item views
     * can be recycled across rows.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    init {
        // Fills the rows before the observer is registered, so the first owner update rebinds rows
        // that already exist.
        refreshData()

        libraryViewModel.getCurrentOwner().observe(fragmentViewLifecycleOwner, ::setCurrentOwner)
    }

    private fun removeCollection(row: CollectionRow) {
        // Yields -1 when the view model has no rows for this name or does not contain the row;
        // nothing is removed then.
        val collectionIndex = libraryViewModel.getLibraryCollectionRows(collectionName)?.collections?.indexOf(row) ?: -1
        if (collectionIndex == -1) return

        libraryViewModel.removeCollection(row, collectionName)
        collections.remove(row)

        // With the owner header shown, row index 2 maps to adapter position 3.
        notifyItemRemoved(collectionIndex + if (libraryViewModel.getShowOwners()) 1 else 0)
    }

    private fun setCurrentOwner(owner: AssetOwner) {
        currentOwner = owner
        // A full rebind, since the header's content depends on the owner.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // For example, 4 rows with the owner header shown gives 5 items.
        return collections.size + if (showsOwners()) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {

        // first item in adapter has owners display
        return if (position == 0 && libraryViewModel.getShowOwners()) {
            // -1 selects the filter strip when no owner filter is active, -2 the owner logo when
            // one is; negatives cannot clash with enum ordinals.
            if (!libraryViewModel.isOwnerFilter()) -1 else -2
        } else {
            // Every row gets the same type, the ordinal of the view model's image type, or 0 when
            // it is missing; onCreateViewHolder treats any other value as a row.
            libraryViewModel.getLibraryCollectionRows(collectionName)?.imageType?.ordinal ?: 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // -1 -> Filter by owner, -2 -> show the current owner logo
        when {
            getItemViewType(position) == -1 -> {
                (holder as OwnerFilterViewHolder).bind(owners, libraryViewModel, fragmentViewLifecycleOwner, filterOnOwner)
            }

            getItemViewType(position) == -2 -> {
                currentOwner?.let {
                    (holder as OwnerLogoViewHolder).bind(it, libraryViewModel)
                }
            }

            else -> {
                if (collections.isEmpty()) return
                // Removes the header offset: position 1 with the header shown reads row 0.
                val row = collections[position - if (showsOwners() && position != 0) 1 else 0]

                (holder as CollectionRowViewHolder).bind(
                    row = row,
                    imageType = row.imageType ?: imageType,
                    libraryViewModel = libraryViewModel,
                    fragmentViewLifecycleOwner = fragmentViewLifecycleOwner,
                    removeRowCallback = { collectionRowRemoval ->
                        holder.itemView.post {
                            removeCollection(collectionRowRemoval)
                        }
                    },
                    showMoreClickListener = showMoreClickListener
                )
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        -1 -> OwnerFilterViewHolder(
            OwnerFilterAdapter(parent.context
            ), viewPool
        )
        -2 -> OwnerLogoViewHolder(parent.inflateLayout(R.layout.owner_logo_layout))

        else -> CollectionRowViewHolder(CollectionRowView(seriesVodSubtitleProvider, parent.context), viewPool)
    }

    /**
     * Passing null keeps the current owners; rows are replaced only when the view model has rows
     * for this name, yet the data-set-changed notification is always sent.
     */
    fun refreshData(owners: List<Pair<AssetOwner, CollectionRow>>? = null) {
        owners?.let {
            this.owners.clear()
            this.owners.addAll(it)
        }
        libraryViewModel.getLibraryCollectionRows(collectionName)?.let {
            collections.clear()
            collections.addAll(it.collections)
        }
        notifyDataSetChanged()
    }

    class OwnerFilterViewHolder(itemView: OwnerFilterAdapter, viewPool: RecyclerView.RecycledViewPool) :
        RecyclerView.ViewHolder(itemView) {
        init {
            // The nested list inside the filter view takes the shared pool.
            itemView.findViewById<RecyclerView>(R.id.section_assets).setRecycledViewPool(viewPool)
        }

        fun bind(
            owners: List<Pair<AssetOwner, CollectionRow>>,
            viewModel: LibraryViewModel,
            lifecycleOwner: LifecycleOwner,
            filterOnOwner: (Pair<AssetOwner, CollectionRow>) -> Unit,
        ) {
            (itemView as OwnerFilterAdapter).loadOwners(owners, viewModel, lifecycleOwner, filterOnOwner = filterOnOwner)
        }
    }

    class CollectionRowViewHolder(itemView: CollectionRowView, viewPool: RecyclerView.RecycledViewPool) :
        RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<RecyclerView>(R.id.section_assets).setRecycledViewPool(viewPool)
        }

        fun bind(
            row: CollectionRow?,
            imageType: AdapterImageType,
            libraryViewModel: LibraryViewModel,
            fragmentViewLifecycleOwner: LifecycleOwner,
            removeRowCallback: (CollectionRow) -> Unit,
            showMoreClickListener: (LibraryFilterComponent) -> Unit,
        ) {
            // A null row leaves the view showing whatever it was last bound to.
            row?.let {
                (itemView as CollectionRowView).bind(
                    row, imageType, libraryViewModel, fragmentViewLifecycleOwner, removeRowCallback, showMoreClickListener
                )
            }
        }
    }

    class OwnerLogoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val bgImage: ImageView = itemView.findViewById(R.id.owner_bg_image)
        private val logoImage: ImageView = itemView.findViewById(R.id.owner_image_view)
        fun bind(owner: AssetOwner, viewModel: LibraryViewModel) {
            // The hero image is looked up by owner id and drawn under a gradient mask, while the
            // logo shows a default icon as its placeholder until it loads.
            val heroAsset = viewModel.getOwnerHeroImage(owner.id)

            bgImage.loadImageWithPreview(heroAsset) {
                transform(GradientMaskTransformation())
            }
            logoImage.loadImageWithPreview(OwnerIcons.getIconForOwner(owner)) {
                placeholder(R.drawable.owner_default_icon_2)
            }
        }
    }
}
