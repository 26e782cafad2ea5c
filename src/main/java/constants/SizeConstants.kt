package constants

import nl.wellaria.hdaustria.R

/** The sizes (dimension resources) of the download state icons. */
object SizeConstants {
    /** A state icon drawn on its own, at full size. */
    val ICON_SIZE_AUTO: Int = R.dimen.downloadProgressIconSize

    /** A state icon drawn inside the progress ring. */
    val ICON_SIZE_ACTIVE: Int = R.dimen.downloadInnerIconSize
}
