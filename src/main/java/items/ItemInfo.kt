package items

/**
 * The row an adapter's items belong to, as the item views read it for analytics and actions.
 */
interface ItemInfo {
    val rowTitle: String?
    val feedID: String?
    val feedPos: (() -> Int)?
    val isDeletable: Boolean?
    val playlist: String?

    /** The adapter's key: its feed id. */
    val imageUrl: String? get() = feedID
}
