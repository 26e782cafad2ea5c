package items

/**
 * Display fields for an item; countProvider is a function, so the count is computed on each call.
 */
interface ItemInfo {
    val imageUrl: String
    val title3: String
    val countProvider: () -> Int
    val enabledFlag: Boolean?
    val subtitle: String
}
