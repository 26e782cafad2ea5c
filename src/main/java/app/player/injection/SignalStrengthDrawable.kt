/*
 * Draws a signal meter as barCount rounded bars side by side, each taller than the one before. The
 * first signalLevel bars use the active paint and the rest use the inactive paint. The private
 * constructor leaves Builder as the only way in. Builder reads colors and sizes from resources,
 * computes the intrinsic size, fills the corner radii and sets bounds, and draw relies on all of
 * these. Alpha and color filter changes apply to both paints.
 */
package app.player.injection

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import nl.wellaria.hdaustria.R

class SignalStrengthDrawable private constructor() : Drawable() {

    private var barCount: Int = 5
    private var signalLevel: Int = 3

    private var activePaint: Paint = Paint().apply {
        this.isAntiAlias = true
        this.color = Color.WHITE
    }
    private var inactivePaint: Paint = Paint(activePaint).apply {
        this.color = Color.GRAY
    }

    private var singleBarWidth: Float = 0f
    private var barSpacing = 0
    private var defaultHeight: Int = 0

    private var barWidth = 0
    private var barHeight = 0

    private val barRect = RectF()
    private val barPath = Path()
    /**
     * Eight values, an x and y radius for each of the four corners, as Path.addRoundRect expects.
     */
    private val radii = FloatArray(8)

    companion object {}

    override fun draw(canvas: Canvas) {
        // The guard matters because the do-while would otherwise run once with barCount 0 and
        // divide by zero at barTop.
        if (barCount > 0) {
            var i = 0
            do {
                // With spacing 4 and width 6, bar i=2 spans 20 to 26.
                val barStart = i * barSpacing + i * singleBarWidth
                val barEnd = barStart + singleBarWidth
                // Integer division: height 20 with 5 bars gives a step of 4, so the tops run 16,
                // 12, 8, 4, 0. Height 22 gives a step of 4 as well, so the tallest bar's top is 2.
                val barTop = barHeight - (barHeight / barCount) * (i + 1)

                barPath.reset()
                barRect.set(barStart, barTop.toFloat(), barEnd, barHeight.toFloat())
                barPath.addRoundRect(
                    barStart,
                    barTop.toFloat(),
                    barEnd,
                    barHeight.toFloat(),
                    radii,
                    Path.Direction.CCW
                )

                // With signalLevel 3 of 5, bars 0 to 2 are active. A level of 0 or less lights
                // none, and a level of barCount or more lights all.
                canvas.drawPath(barPath, if (i < signalLevel) activePaint else inactivePaint)
                i++
            } while (i < barCount)
        }
    }

    override fun setAlpha(alpha: Int) {
        activePaint.alpha = alpha
        inactivePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        activePaint.colorFilter = colorFilter
        inactivePaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java", ReplaceWith("PixelFormat.UNKNOWN"))
    override fun getOpacity(): Int {
        return PixelFormat.UNKNOWN
    }

    override fun getIntrinsicHeight(): Int {
        return barHeight
    }

    override fun getIntrinsicWidth(): Int {
        return barWidth
    }

    /**
     * Builder also takes the signal level and the bar count.
     */
    class Builder(
        private val context: Context,
        private val signal: Int,
        private val size: Int
    ) {

        fun build(): SignalStrengthDrawable {
            return SignalStrengthDrawable().apply {
                barCount = size
                signalLevel = signal
                // These paints replace the white and gray defaults.
                activePaint = Paint().apply {
                    this.isAntiAlias = true
                    this.color = ContextCompat.getColor(
                        context, R.color.titleColor
                    )
                }
                // Copying activePaint keeps its anti-aliasing, and only the color changes.
                inactivePaint = Paint(activePaint).apply {
                    this.color = ContextCompat.getColor(
                        context, R.color.secondaryText
                    )
                }
                singleBarWidth = context.resources.getDimensionPixelSize(R.dimen.barSignalIndicatorBarDefWidth)
                    .toFloat()
                barSpacing = context.resources.getDimensionPixelSize(R.dimen.barSignalIndicatorSpacing)
                defaultHeight = context.resources.getDimensionPixelSize(R.dimen.barSignalIndicatorDesiredHeight)

                // With 5 bars 6 px wide and 4 px spacing, the width is 30 + 16 = 46.
                barWidth = (barCount * singleBarWidth + barSpacing * (barCount - 1)).toInt()
                barHeight = defaultHeight

                // Half the bar width on every corner gives each bar fully rounded ends.
                for (radiiIndex in 0 until radii.size) {
                    radii[radiiIndex] = singleBarWidth / 2
                }
                // draw always starts at x 0 and y 0, so the bounds are set to match the intrinsic
                // size.
                bounds.set(0, 0, barWidth, barHeight)
            }
        }
    }
}
