package app.asset

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.util.TypedValue
import android.view.WindowManager
import androidx.annotation.DimenRes
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import nl.wellaria.hdaustria.R

/**
 * Allows to calculate size of columns in a grid.
 * Column width is related to a column count.
 * Calculations are based on screen size and type of used image.
 */
object GridColumnCalculator {

    /**
     * Calculates column count based on:
     * @param context
     * @param screenWidth
     * @param imageWidth - column width
     * @param type
     * @return column count
     */
    private fun calculateColumnCount(
        context: Context,
        screenWidth: Int,
        imageWidth: Int,
        type: AdapterImageType
    ): Int {
        val maxSize =
            when (type) {
                AdapterImageType.LANDSCAPE -> context.resources.getInteger(R.integer.max_landscape_column_count)
                AdapterImageType.CIRCLE,
                AdapterImageType.PORTRAIT,
                AdapterImageType.UNDEFINED -> context.resources.getInteger(R.integer.max_portrait_column_count)
            }
        val minSize = context.resources.getInteger(R.integer.min_column_count)
        // Takes the ceiling of screenWidth / imageWidth and clamps it to [minSize, maxSize]. For
        // example, (1080 + 299) / 300 = 4. The max is applied last, so minSize wins if it exceeds
        // maxSize. A non-positive width would make the division invalid, so that case returns
        // maxSize.
        return if (imageWidth > 0) {
            kotlin.math.max(
                kotlin.math.min(
                    maxSize,
                    (screenWidth + imageWidth - 1) / imageWidth // Fast ceil
                ),
                minSize
            )
        } else {
            maxSize
        }
    }

    /**
     * Calculates column width from the aspect ratio and poster height dimens of the given [AdapterImageType].
     * @return column width
     */
    private fun calculateImageWidth(type: AdapterImageType, context: Context): Int {
        val aspectRatioName = when (type) {
            AdapterImageType.LANDSCAPE -> R.dimen.horizontalAspectRatio
            AdapterImageType.CIRCLE -> R.dimen.circleAspectRatio
            else -> R.dimen.verticalAspectRatio
        }
        val posterHeight = when (type) {
            AdapterImageType.LANDSCAPE -> R.dimen.landscapePosterHeight
            AdapterImageType.CIRCLE -> R.dimen.circlePosterHeight
            else -> R.dimen.portraitPosterHeight
        }
        // Width is the aspect ratio times the poster height in pixels, truncated. For example,
        // 0.67 × 300 px gives 201.
        return (getAspectRatio(context, aspectRatioName) * context.resources.getDimensionPixelSize(posterHeight)).toInt()
    }

    /**
     * Reads a dimension value of a given [dimenId].
     * @return dimension as a float value
     */
    private fun getAspectRatio(context: Context, @DimenRes dimenId: Int): Float {
        // Aspect ratios are stored as unitless float dimens, so the raw value is read instead of a
        // pixel size.
        val outValue = TypedValue()
        context.resources.getValue(dimenId, outValue, true)
        return outValue.float
    }

    fun getColumnCount(context: Context, adapterImageType: AdapterImageType): Int {
        val imageWidth = calculateImageWidth(adapterImageType, context)
        return calculateColumnCount(context, getScreenWidth(context), imageWidth, adapterImageType)
    }

    /**
     * Integer division drops leftover pixels, e.g. 1080 / 4 columns = 270.
     */
    fun getColumnWidth(context: Context, adapterImageType: AdapterImageType) = getScreenWidth(context) / getColumnCount(context, adapterImageType)

    fun getScreenWidth(context: Context): Int {
        val activity = context as? Activity

        // The decor view width is 0 before layout. That case and non-activity contexts fall back
        // to the display size.
        val result = activity?.window?.decorView?.width
        if (result != 0 && result != null) {
            return result
        }

        // Falls back to the full display size.
        val size = Point()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealSize(size)
        return size.x
    }
}
