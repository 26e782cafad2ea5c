/*
 * Walks the user of an activity through a queue of explanatory bubbles, each drawn in an overlay
 * added to the activity's content view and placed next to a target view. show() creates a
 * main-thread Handler and posts showBubble. showBubble takes the next bubble whose identifier is
 * not stored as shown in shared preferences and whose target is visible inside the content area.
 * If none qualifies yet, it detaches the overlay and retries on every pre-draw of the content
 * view. A showing bubble repositions itself on each pre-draw of its target's tree; pressing OK
 * hides it, stores its identifier and posts the next, while reset() ends the run.
 */
package app.resources

import nl.wellaria.hdaustria.R
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.annotation.UiThread
import com.google.android.material.button.MaterialButton

class Showcase private constructor(private val context: Activity) {
    /**
     * The overlay is attached to this view, and its measured size and global visible rect are the
     * space bubbles are clamped to.
     */
    private val parent = context.findViewById<View>(android.R.id.content) as ViewGroup
    private val padding = context.resources.getDimension(R.dimen.padding_showcase)
    private val maxDialogWidth = context.resources.getDimension(R.dimen.max_dialog_width)
    /**
     * Non-null only while a run is active: show() creates it, reset() clears it, and postBubble
     * posts nothing while it is null.
     */
    private var handler: Handler? = null
    /**
     * Kept in insertion order; nextBubble removes entries as it consumes or skips them.
     */
    private val bubbles = ArrayList<Bubble>()
    private val showcaseView: ViewGroup = LayoutInflater.from(context).inflate(R.layout.layout_showcase, null) as RelativeLayout
    /**
     * Content-view pre-draw listener installed only while no queued bubble can be shown; null when
     * not installed.
     */
    private var layoutObserver: ViewTreeObserver.OnPreDrawListener? = null

    var isShowcaseOpened = false
        private set
    private var currentBubble: Bubble? = null
    /**
     * Keys are bubble identifiers, and a true value marks a bubble the user already confirmed.
     */
    private val preferences = context.getSharedPreferences(PREFS_SHOWCASE_INTERNAL, Context.MODE_PRIVATE)

    private abstract inner class Target {
        abstract fun isTargetVisible(): Boolean
        abstract fun updateRects(globalVisibleParentRect: Rect, result: Rect)
        abstract fun listenForDraw(runnable: Runnable?)
    }

    private inner class ViewTarget(private var view: View?) : Target() {
        private var drawListener: ViewTreeObserver.OnPreDrawListener? = null
        override fun updateRects(globalVisibleParentRect: Rect, result: Rect) {
            view?.let {
                ShowcasePositioner.positionView(parent, it, result)
            }
        }

        override fun isTargetVisible(): Boolean {
            view?.let {
                return it.visibility == View.VISIBLE
            }
            return false
        }

        override fun listenForDraw(runnable: Runnable?) {
            setDrawListener(runnable)
        }

        /**
         * A null callback detaches the listener stored by the last non-null call; hide() does this
         * before the bubble's root is removed.
         */
        fun setDrawListener(callback: Runnable?) {
            view?.let {
                val observer = it.viewTreeObserver
                if (callback == null) {
                    drawListener?.let { listener -> observer.removeOnPreDrawListener(listener) }
                } else {
                    drawListener = ViewTreeObserver.OnPreDrawListener {
                        callback.run()
                        // Returning true lets the draw pass go ahead.
                        true
                    }
                    observer.addOnPreDrawListener(drawListener)
                }
            }
        }
    }

    /**
     * Adding when already installed or removing when absent does nothing, so showBubble can call
     * this on every attempt.
     */
    private fun updateLayoutObserver(add: Boolean) {
        if (add && layoutObserver == null) {
            layoutObserver = ViewTreeObserver.OnPreDrawListener {
                // Passing null means no click listener is replayed; each frame repeats the search
                // until some bubble's target becomes visible.
                showBubble(null)
                true
            }
            parent.viewTreeObserver.addOnPreDrawListener(layoutObserver)
            Log.d(TAG, "Showcase: There are valid bubbles, but we can't show them yet.")
        } else if (!add && layoutObserver != null) {
            parent.viewTreeObserver.removeOnPreDrawListener(layoutObserver)
            layoutObserver = null
        }
    }

    // Drops bubbles that were already shown and returns the first one whose target is visible.
    private fun nextBubble(): Bubble? {
        // Unshown bubbles whose target is not visible stay queued for later retries. Example:
        // queue [A stored as shown, B hidden, C visible] removes A, keeps B, removes and returns
        // C, leaving [B].
        val iterator = bubbles.iterator()

        while (iterator.hasNext()) {
            val nextBubble = iterator.next()

            nextBubble.apply {
                if (isNotShown(this.identifier)) {
                    if (isViewVisible) {
                        iterator.remove()

                        return this
                    }
                } else {
                    iterator.remove()
                }
            }
        }

        return null
    }

    @UiThread
    private fun showBubble(oldBubble: Bubble?) {
        // A bubble with its own click listener ends the run: the listener gets the OK button and
        // the showcase resets. The add methods always pass null, so their bubbles take the next
        // branch.
        if (oldBubble?.onClickListener != null) {
            oldBubble.onClickListener.onClick(oldBubble.okButton)
            reset()
        } else if (bubbles.isNotEmpty()) {
            currentBubble = nextBubble()
            currentBubble?.let {
                updateLayoutObserver(false)
                // ViewGroup throws when adding a child that already has a parent, so the overlay
                // is attached only once.
                if (showcaseView.parent == null) {
                    parent.addView(showcaseView)
                }
                it.show()
                Log.d(TAG, "Showcase: Showing \"" + it.header + "\".")
            } ?: run {
                // No visible bubble yet: the overlay is detached and the content-view observer
                // waits for a later frame.
                if (showcaseView.parent != null) {
                    parent.removeView(showcaseView)
                }
                updateLayoutObserver(true)
            }

        } else {
            Log.d(TAG, "Showcase: No bubbles. Resetting.")
            reset()
        }
    }

    private fun postBubble(oldBubble: Bubble?) {
        // Showing runs on a later main-loop turn, after the current click or draw has finished.
        handler?.post { showBubble(oldBubble) }
    }

    private fun isNotShown(identifier: String?): Boolean {
        // A null identifier is never remembered, so such a bubble shows on every run; keys never
        // written read as IGNORE_MEMORY.
        return identifier == null || !preferences.getBoolean(identifier, IGNORE_MEMORY)
    }

    fun addCenteredBubble(view: View, identifier: String?, header: String, text: String): Showcase {
        // The true flag makes updatePosition anchor the dialog at the target's vertical center
        // instead of its edge.
        val bubble = Bubble(ViewTarget(view), identifier, header, text, null, true)
        bubble.disableArrow()
        bubbles.add(bubble)
        return this
    }

    fun addBubble(view: View, identifier: String?, header: String, text: String): Showcase {
        bubbles.add(Bubble(ViewTarget(view), identifier, header, text, null, false))
        return this
    }

    /**
     * Does nothing and returns false when no run is active; otherwise returns true only if the
     * overlay was attached and got removed.
     */
    fun reset(): Boolean {
        handler?.let {
            updateLayoutObserver(false)
            bubbles.clear()
            handler = null
            isShowcaseOpened = false
            showcaseView.parent?.let { _ ->
                currentBubble?.hide()
                parent.removeView(showcaseView)
                return true
            }
        }
        return false
    }

    fun show() {
        if (isShowcaseOpened) {
            Log.d(TAG, "Showcase has to be reset before using it again.")
            // Resetting also empties the queue, so bubbles have to be added again before a
            // repeated show.
            reset()
        }
        isShowcaseOpened = true

        if (handler == null) {
            handler = Handler(context.mainLooper)
            // Because the first bubble is picked in a posted call, bubbles added right after
            // show() in the same main-thread turn are still included.
            postBubble(null)
        }
    }

    private inner class Bubble(
        private val target: Target, val identifier: String?, val header: String,
        private val text: String, val onClickListener: View.OnClickListener?, private val center: Boolean
    ) {
        private var disableArrow = false
        private val rect = Rect()
        private val parentRect = Rect()
        private lateinit var root: LinearLayout
        private var parentWidth = 0
        private var parentHeight = 0
        private var viewX = 0
        private var viewY = 0
        private var viewWidth = 0
        private var viewHeight = 0
        private var viewInParentBounds = false
        private var dialogWidth = 0
        private var dialogHeight = 0
        private lateinit var showcaseHeader: TextView
        private lateinit var showcaseText: TextView
        lateinit var okButton: MaterialButton
        private lateinit var arrowUp: ImageView
        private lateinit var arrowDown: ImageView

        @MainThread
        fun updateViewBounds() {
            parent.getGlobalVisibleRect(parentRect)
            parentWidth = parent.measuredWidth
            parentHeight = parent.measuredHeight
            target.updateRects(parentRect, rect)
            viewX = rect.left
            viewY = rect.top
            viewWidth = rect.width()
            viewHeight = rect.height()
            // The target counts as in bounds when any part overlaps the parent. Example:
            // parentWidth 1080, viewX -50, viewWidth 40 gives a right edge of -10, so it is out.
            viewInParentBounds = viewX + viewWidth > 0 && viewX < parentWidth && viewY + viewHeight > 0 && viewY < parentHeight
        }

        /**
         * Reading this refreshes the stored bounds as a side effect, and updatePosition depends on
         * that.
         */
        @get:MainThread
        val isViewVisible: Boolean
            get() {
                if (target.isTargetVisible()) {
                    updateViewBounds()
                    return viewInParentBounds
                }
                return false
            }

        /**
         * Returns half the first arrow's height, even when arrows are disabled, as the offset
         * between target and dialog. The arrow is centered on arrowX: width 24 and arrowX 100 give
         * x 88.
         */
        private fun positionArrows(top: ImageView, bottom: ImageView, arrowX: Float): Int {
            if (disableArrow) {
                top.visibility = View.GONE
                bottom.visibility = View.GONE
            } else {
                top.visibility = View.VISIBLE
                bottom.visibility = View.GONE
                top.x = arrowX - (top.width / 2f)
            }

            return top.height / 2
        }

        fun disableArrow() {
            disableArrow = true
        }

        fun hide() {
            Log.d(TAG, "Hiding bubble \"$header\"")
            // The draw listener is detached first so updatePosition no longer runs for a root that
            // is being removed.
            target.listenForDraw(null)
            showcaseView.removeView(root)
            currentBubble = null
        }

        @MainThread
        fun measureDialog() {
            // Example: no positive max_dialog_width, parentWidth 1080 and padding 16 give an
            // AT_MOST width of 1016.
            var dialogWidth = if (maxDialogWidth > 0) maxDialogWidth else parentWidth - padding * 4
            val maxWidthSize = View.MeasureSpec.makeMeasureSpec(dialogWidth.toInt(), View.MeasureSpec.AT_MOST)
            val maxHeightSize = View.MeasureSpec.makeMeasureSpec((parentHeight - padding * 4).toInt(), View.MeasureSpec.AT_MOST)
            root.measure(maxWidthSize, maxHeightSize)
            this.dialogWidth = root.measuredWidth
            this.dialogHeight = root.measuredHeight

            val params = root.layoutParams
            // Setting the same size again would lay the screen out again on every frame.
            if (params.width == this.dialogWidth && params.height == this.dialogHeight) return
            params.width = this.dialogWidth
            params.height = this.dialogHeight
            root.layoutParams = params
        }

        fun show() {
            if (showcaseView.childCount > 0) {
                // A dialog left by an earlier bubble is cleared so only one is ever inside the
                // overlay.
                showcaseView.removeAllViews()
            }
            // Rebinds the lateinit views; hide, updatePosition and okButton need this to have run
            // first.
            root = View.inflate(context, R.layout.showcase_dialog, showcaseView)
                .findViewById<View>(R.id.dialogWrapper) as LinearLayout
            showcaseHeader = root.findViewById(R.id.showcaseHeader)
            showcaseText = root.findViewById(R.id.showcaseText)
            okButton = root.findViewById(R.id.okButton)
            arrowUp = root.findViewById(R.id.arrowUp)
            arrowDown = root.findViewById(R.id.arrowDown)
            showcaseHeader.text = header
            showcaseText.text = text
            // Hides, posts the next bubble to run later, then stores the identifier so this bubble
            // is skipped on later runs.
            okButton.setOnClickListener {
                hide()
                postBubble(this)
                identifier?.let {
                    preferences.edit().putBoolean(it, true).apply()
                }
            }
            // Repositioning on every pre-draw of the target's tree keeps the dialog following
            // scrolling and layout changes.
            target.listenForDraw(Runnable { updatePosition() })
            updatePosition()
        }

        @MainThread
        fun updatePosition() {
            // Once the target is hidden or off screen, this bubble closes and the queue moves on.
            if (!isViewVisible) {
                hide()
                postBubble(null)
                return
            }
            measureDialog()
            // Horizontally: align with the target's side nearest to the parent's edge, then keep inside the padding.
            var dx: Float
            // Horizontal example: parentWidth 1080, viewX 800, viewWidth 200, dialogWidth 600,
            // padding 16 gives centerX 900 > 540, so dx = 800 + 200 - 600 = 400, which already
            // lies within 16..464.
            val centerX = viewX + (viewWidth / 2)
            if (centerX < parentWidth / 2) {
                dx = viewX.toFloat()
            } else if (centerX > parentWidth / 2) {
                dx = (viewWidth + viewX - dialogWidth).toFloat()
            } else {
                dx = centerX - dialogWidth / 2f
            }
            if (dx < padding) {
                dx = padding
            } else if (dx + dialogWidth > parentWidth - padding) {
                dx = parentWidth - dialogWidth - padding
            }
            // Converts from global coordinates into the overlay's coordinates.
            dx -= parentRect.left
            // Vertically: below the target when it sits in the upper half, above it otherwise.
            var dy: Float
            val centerY = viewY + (viewHeight / 2)
            val arrowOffset: Int
            // A target in the upper half, or exactly at the middle, gets the dialog below it,
            // pushed down by half an arrow height.
            if (parentHeight / 2 >= centerY) {
                arrowOffset = positionArrows(arrowUp, arrowDown, centerX - dx)
                dy = if (center) {
                    centerY.toFloat()
                } else {
                    (viewY + viewHeight).toFloat()
                }
            } else {
                // The negated offset lifts the dialog above the target.
                arrowOffset = -positionArrows(arrowDown, arrowUp, centerX - dx)
                dy = if (center) {
                    (centerY - dialogHeight).toFloat()
                } else {
                    (viewY - dialogHeight).toFloat()
                }
            }
            // Vertical example: parentHeight 2000, viewY 1500, viewHeight 100, dialogHeight 400,
            // arrow height 30 give centerY 1550, so dy = 1500 - 400 - 15 = 1085.
            dy += arrowOffset
            // Clamping keeps the dialog inside the padding even when this makes it overlap the
            // target.
            if (dy < padding) {
                dy = padding
            } else if (dy + dialogHeight > parentHeight - padding) {
                dy = parentHeight - dialogHeight - padding
            }
            dy -= parentRect.top
            root.x = dx
            root.y = dy
        }
    }

    val activity: Activity
        get() = context

    companion object {
        private val TAG = Showcase::class.java.simpleName

        /**
         * Default for identifiers never stored, so they read as not shown.
         */
        private const val IGNORE_MEMORY = false
        private const val PREFS_SHOWCASE_INTERNAL = "showcase_internal"

        @JvmStatic
        fun with(activity: Activity): Showcase {
            return Showcase(activity)
        }

        fun reset(context: Context) {
            // Forgets every stored identifier, so all bubbles show again on later runs.
            context.getSharedPreferences(PREFS_SHOWCASE_INTERNAL, Context.MODE_PRIVATE).edit().clear().apply()
        }
    }
}
