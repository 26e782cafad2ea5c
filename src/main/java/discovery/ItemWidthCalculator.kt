/*
 * Works out how many items fit across the screen for a render type and image type, then splits the
 * screen width among them. Column counts come from bands of the width after pxToDp. itemWidth
 * takes off the gaps between columns and two outer margins, then divides what is left.
 */
package discovery

import android.content.Context
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.ui.getSpace
import app.ui.getSpaceDouble
import screenutils.pxToDp

class ItemWidthCalculator(
    val adapterImageType: AdapterImageType,
    private val context: Context,
    private val renderType: RenderType = RenderType.Regular,
    private val screenWidth:Int = context.resources.displayMetrics.widthPixels
) {
    /**
     * At every band, highlight rows use fewer columns than the regular table, and landscape images
     * get fewer columns than other image types.
     */
    private fun highlightColumns(): Int = when (screenWidth.pxToDp()) {
        in 0..699 -> if(adapterImageType == AdapterImageType.LANDSCAPE) 1 else 2
        in 700..959 -> if(adapterImageType == AdapterImageType.LANDSCAPE) 2 else 3
        in 960..1219 -> if(adapterImageType == AdapterImageType.LANDSCAPE) 3 else 4
        in 1220..1599 -> if(adapterImageType == AdapterImageType.LANDSCAPE) 3 else 5
        in 1600..1919 -> if(adapterImageType == AdapterImageType.LANDSCAPE) 3 else 6
        else -> if(adapterImageType == AdapterImageType.LANDSCAPE) 4 else 7
    }

    private fun spotlightColumns(): Int = when (screenWidth.pxToDp()) {
        in 0..699 -> 1
        in 700..1919 -> 2
        else -> 3
    }

    /**
     * The parameter defaults to the calculator's own render type, so callers can ask about another
     * type without building a new calculator.
     */
    fun columnsFor(renderType: RenderType = this.renderType): Int = when (renderType) {
        RenderType.HighLight -> highlightColumns()
        RenderType.Spotlight -> spotlightColumns()
        // Regular and Icon share the companion table, which gives the most columns per band.
        RenderType.Regular, RenderType.Icon -> columnCount(screenWidth, adapterImageType)
        // A banner fills the width as one column.
        RenderType.Banner -> 1
    }

    fun itemWidth(renderType: RenderType = this.renderType): Int {
        val columns = columnsFor(renderType)
        // Example: with 3 columns, getSpace 16 and getSpaceDouble 32, totalSpace = 2*16 + 2*32 =
        // 96.
        val totalSpace = (columns - 1) * context.getSpace() + (2 * context.getSpaceDouble())
        // With screenWidth 1080 this gives (1080 - 96) / 3 = 328. Integer division drops any
        // remainder. No branch yields zero columns, so this never divides by zero.
        return (screenWidth - totalSpace) / columns
    }

    /** The width of one item at the calculator's own render type. */
    fun recommendedItemWidth(): Int = itemWidth()

    companion object {
        // This is in the companion, so it can be called with a raw width and no Context.
        fun columnCount(screenWidth: Int, adapterImageType: AdapterImageType): Int = when (screenWidth.pxToDp()) {
            in 0..699 -> if (adapterImageType == AdapterImageType.LANDSCAPE) 2 else 3
            in 700..959 -> if (adapterImageType == AdapterImageType.LANDSCAPE) 3 else 5
            in 960..1219 -> if (adapterImageType == AdapterImageType.LANDSCAPE) 4 else 6
            in 1220..1599 -> if (adapterImageType == AdapterImageType.LANDSCAPE) 5 else 7
            in 1600..1919 -> if (adapterImageType == AdapterImageType.LANDSCAPE) 6 else 9
            else -> if (adapterImageType == AdapterImageType.LANDSCAPE) 7 else 11
        }
    }
}
