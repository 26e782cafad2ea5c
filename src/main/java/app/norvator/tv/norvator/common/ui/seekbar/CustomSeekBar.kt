/*
 * Draws the seek bar track as a row of coloured segments, one per ProgressItem, each as wide as
 * its share of duration, and then draws the thumb. setProgressItems keeps the full list and the
 * duration. updateDuration filters that same kept list again against a new duration. Filtering
 * builds new ProgressItem copies, so clamping an endTime never changes the kept originals. onDraw
 * only reads the filtered list.
 */
package app.norvator.tv.norvator.common.ui.seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import app.resources.applyTint
import nl.wellaria.hdaustria.R
import progress.ProgressItem
import tv.norvator.norvator_components.TintMode
import com.github.rubensousa.previewseekbar.PreviewSeekBar as AssetsAdapter
import kotlin.math.roundToInt

class CustomSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AssetsAdapter(context, attrs, defStyle) {

    /**
     * Height in pixels of the segment strip. It comes from the dimension resource, and the
     * styleable attribute at index 0 can override it.
     */
    private var maxProgressHeight = resources.getDimensionPixelSize(R.dimen.maxHeight)
    private val progressPaint = Paint()
    private val progressRect = Rect()
    private var progressItemsList: ArrayList<ProgressItem> = ArrayList()
    private var wholeProgressItemsList: List<ProgressItem> = emptyList()
    private var duration: Long = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar).also {
            try {
                maxProgressHeight = it.getDimensionPixelSize(0, maxProgressHeight)
            } finally {
                it.recycle()
            }
        }
    }

    private fun computeItemWidth(item: ProgressItem, width: Int): Float {
        // Width times time span is computed as a Long, then divided as Float. For example, width
        // 1000, item 0..30000, duration 120000 gives 250.0 px. onDraw never calls this when
        // duration is 0 or less.
        return (width * (item.endTime - item.startTime)).toFloat() / duration
    }

    private fun drawThumb(canvas: Canvas) {
        thumb?.let {
            it.applyTint(ContextCompat.getColor(context, R.color.colorAccent), TintMode.SRC_IN)
            val saveCount = canvas.save()
            // Moves the canvas so the thumb is centred on the left padding, using half its
            // intrinsic width (integer division), and sits at the top padding. The save/restore
            // pair stops this shift from affecting later drawing.
            canvas.translate(
                paddingLeft.toFloat() - (it.intrinsicWidth / 2), paddingTop.toFloat()
            )
            it.draw(canvas)
            canvas.restoreToCount(saveCount)
        }
    }

    private fun filterProgressItems(
        wholeProgressItemsList: List<ProgressItem>,
        duration: Long
    ) {
        this.wholeProgressItemsList = wholeProgressItemsList
        val filteredProgressItemsList = ArrayList<ProgressItem>()
        wholeProgressItemsList.forEach {
            // Items that start at or past duration are dropped. With duration 100, an item
            // starting at 90 is kept and one starting at 100 is not.
            if (it.startTime < duration) {
                filteredProgressItemsList.add(
                    ProgressItem(
                        it.streamType,
                        it.startTime,
                        it.endTime,
                        it.flag
                    )
                )
            }
        }
        if (filteredProgressItemsList.isNotEmpty()) {
            // The last kept item always ends exactly at duration. An item 80..150 becomes 80..100,
            // and 80..90 is stretched to 80..100.
            if (filteredProgressItemsList[filteredProgressItemsList.size - 1].endTime != duration) {
                filteredProgressItemsList[filteredProgressItemsList.size - 1].endTime = duration
            }
        }
        this.progressItemsList = ArrayList(filteredProgressItemsList)
    }

    fun setProgressItems(progressItemsList: List<ProgressItem>, duration: Long) {
        this.duration = duration
        filterProgressItems(progressItemsList, duration)
    }

    fun updateDuration(duration: Long) {
        this.duration = duration
        filterProgressItems(wholeProgressItemsList, duration)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no items, or a duration of zero or less, only the base bar is drawn and the thumb
        // is skipped.
        if (progressItemsList.isEmpty() || duration <= 0) return

        var lastWidth = paddingLeft
        // Centres a strip maxProgressHeight tall vertically in the view.
        val top = (height - maxProgressHeight) / 2
        val bottom = (height + maxProgressHeight) / 2
        val width = width - paddingLeft - paddingRight

        progressItemsList.forEach {
            progressPaint.color = ContextCompat.getColor(context, it.streamType.getProgressColor())
            var nextWidth = lastWidth + computeItemWidth(it, width).roundToInt()

            // Add residue to the last item
            if (progressItemsList.indexOf(it) == progressItemsList.size - 1) {
                // Rounding each segment separately can leave a gap. Three thirds of 1000 px round
                // to 333 each and would end at 999, so the last segment is forced to end at
                // paddingLeft + width.
                if (nextWidth != paddingLeft + width) {
                    nextWidth = paddingLeft + width
                }
            }

            progressRect.set(lastWidth, top, nextWidth, bottom)
            canvas.drawRect(progressRect, progressPaint)
            lastWidth = nextWidth
        }
        drawThumb(canvas)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
