package items

/**
 * Items whose title and subtitle the adapter can hide.
 */
interface Toggleable {
    val hideAssetTitle: Boolean
    val hideAssetSubtitle: Boolean

    val hideTitle: Boolean get() = hideAssetTitle
    val hideSubtitle: Boolean get() = hideAssetSubtitle
}
