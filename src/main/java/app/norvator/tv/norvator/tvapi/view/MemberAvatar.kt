/*
 * A clickable, focusable avatar image with a ripple background that draws a stroked ring around
 * itself while selected. The ring's centre and radius are cached and recomputed after every
 * measure and every padding change. onDraw then only reads those cached values.
 */
package app.norvator.tv.norvator.tvapi.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.eldavex.loadImage
import kotlin.jvm.JvmOverloads
import kotlin.math.min
import nl.wellaria.hdaustria.R

class MemberAvatar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.iconColor)
        style = Paint.Style.STROKE
        strokeWidth = context.resources.getDimension(R.dimen.cardMembersSelectedStrokeWidth)
    }
    /**
     * Integer truncation means an odd stroke width loses its fractional half.
     */
    private val halfStrokeWidth = (strokePaint.strokeWidth / 2).toInt()
    private var circleRadius = 0f
    private var strokeCX = 0f
    private var strokeCY = 0f

    init {
        isClickable = true
        isFocusable = true
        background = ContextCompat.getDrawable(context, R.drawable.ripple_member_avatar)
    }

    private fun updateCircleGeometry() {
        // For example, with a 100×100 view, padding 10 on all sides and a stroke of 4: the centre
        // is (100+10−10)/2 = 50, and the radius is min(40, 40) − 2 = 38. The whole stroke
        // therefore stays inside the padded box.
        strokeCX = (measuredWidth + paddingLeft - paddingRight) / 2f
        strokeCY = (measuredHeight + paddingTop - paddingBottom) / 2f
        circleRadius = min(min(strokeCX - paddingLeft, measuredWidth - strokeCX - paddingRight) - halfStrokeWidth,
                min(strokeCY - paddingTop, measuredHeight - strokeCY - paddingBottom) - halfStrokeWidth)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The ring is drawn over the image only while the view is selected.
        if (isSelected) canvas.drawCircle(strokeCX, strokeCY, circleRadius, strokePaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateCircleGeometry()
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        updateCircleGeometry()
    }

    fun setAvatar(url: String) {
        // A circular crop makes the bitmap match the ring drawn in onDraw.
        loadImage(url) {
            circleCrop()
        }
    }
}
