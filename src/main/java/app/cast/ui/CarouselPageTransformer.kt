/*
 * Styles each ViewPager2 page as a carousel from its position relative to the centre. Pages
 * shrink, fade and move toward the centre as they move away, so only part of each neighbouring
 * poster shows beside the current one.
 */
package app.cast.ui

import android.content.Context
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.ui.getFloat as getDimenFloat
import app.ui2.isTablet
import kotlin.math.abs
import nl.wellaria.hdaustria.R

class CarouselPageTransformer(private val context: Context) : ViewPager2.PageTransformer {

    private val ratio =
        context.resources.getDimenFloat(if (context.isTablet()) R.dimen.viewpager_tablet_item_ratio else R.dimen.viewpager_item_ratio)

    /**
     * Uses the measured width of poster_image_view when the page has one, and otherwise falls back
     * to the page height times the dimension ratio.
     */
    private fun computePosterWidth(view: View): Int {
        val heightToWidthRatio = ratio
        return (view.height * heightToWidthRatio).toInt().let { widthIfNotAligned ->
            view.findViewById<View>(R.id.poster_image_view)?.width ?: widthIfNotAligned
        }
    }

    override fun transformPage(page: View, position: Float) {
        val posterWidth = computePosterWidth(page)

        val scaleFactor = SCALE_FACTOR
        // For example, with page width 1000, poster 400 and position 1: 500 - 400 * 0.8 * 0.25 =
        // 420, so translationX becomes -420.
        val spaceBetweenBorderAndBeginningOfSideImage = (page.width / 2) - (posterWidth * (1 - abs(position) * scaleFactor) * SIDE_POSTER_VISIBILITY_FACTOR)
        // Pages more than half a page from the centre get elevation 10, and the rest get 0.
        page.elevation = if (position > 0.5 || position < -0.5) {
            ///top layer
            10f
        } else {
            //bottom layer
            0f
        }
        page.translationX = -spaceBetweenBorderAndBeginningOfSideImage * position
        // Scale drops by 0.2 per page of distance, so a page at position 1 is drawn at 0.8.
        page.scaleY = 1 - (scaleFactor * abs(position))
        page.scaleX = 1 - (scaleFactor * abs(position))
        // This gives 1.3 at the centre and 0.3 one page away.
        page.alpha = (0.3f + (1 - abs(position)))
    }

    companion object {
        private const val SIDE_POSTER_VISIBILITY_FACTOR = 0.25f //how much portion of side poster is visible
        private const val SCALE_FACTOR = 0.2f
        private const val ALPHA_FACTOR = 0.3f
    }
}
