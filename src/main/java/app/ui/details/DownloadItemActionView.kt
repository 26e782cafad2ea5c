/*
 * Shows a download's status as an icon with a progress ring, in a fixed square view. Construction
 * inflates the layout into this view and sizes it; bindState then pushes a progress value and the
 * state's icon, and makes both children visible.
 */
package app.ui.details

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.eldavex.inflateLayout
import nl.wellaria.hdaustria.R
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.norvator_components.FontImageView

/**
 * Wrapper class for the layout that contains FontImageView and ProgressBar.
 */
class DownloadItemActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    init {
        inflateLayout(R.layout.download_item_action_view, true)
        val downloadContainerSideLength = context.resources.getDimension(R.dimen.downloadProgressIconSize).toInt()
        // Width and height both come from downloadProgressIconSize, so the container is square.
        layoutParams = LayoutParams(downloadContainerSideLength, downloadContainerSideLength)

    }

    fun bindState(progress: Int, state: DownloadState) {
        with(findViewById<ProgressBar>(R.id.pb_loading)) {
            this.progress = progress
        }
        findViewById<FontImageView>(R.id.download_icon)
            .apply {
                iconSize = context.resources.getDimension(R.dimen.downloadInnerIconSize).toInt()
                updateIcon(state.icon)
            }
        // Scaling by 1.35 draws the ring larger than its laid-out bounds, without changing the
        // view's measured size.
        findViewById<ProgressBar>(R.id.pb_loading).scaleX = 1.35f
        findViewById<ProgressBar>(R.id.pb_loading).scaleY = 1.35f
        findViewById<ProgressBar>(R.id.pb_loading).isVisible = true
        findViewById<FontImageView>(R.id.download_icon).isVisible = true
    }
}
