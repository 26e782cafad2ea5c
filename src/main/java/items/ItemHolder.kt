package items

import app.episodes.EpisodeTitleProvider

/**
 * itemInfo may be null; isExpanded holds the expanded state.
 */
interface ItemHolder {
    val itemInfo: EpisodeTitleProvider?
    val isExpanded: Boolean
}
