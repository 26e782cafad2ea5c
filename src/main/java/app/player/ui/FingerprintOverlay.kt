/*
 * Shows or hides a text overlay inside a ConstraintLayout. When shown, it fills the overlay with a
 * model's subscriber id and colours and pins it into one cell of a grid. bind is the entry point:
 * it toggles visibility, then sets text and colours, and finally calls applyPosition.
 * applyPosition rewrites the overlay's start, top, end and bottom anchors to parent edges or
 * guideline ids.
 */
package app.player.ui

import android.graphics.drawable.ColorDrawable
import androidx.annotation.IntRange
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import app.norvator.tv.norvator.model.fingerprint.FingerprintOverlayModel
import nl.wellaria.hdaustria.R

class FingerprintOverlay(overlayParentView: ConstraintLayout) {
    /**
     * Looked up once at construction, so the parent must contain this view, and its layout params
     * must be ConstraintLayout.LayoutParams for applyPosition to work.
     */
    private val overlay: AppCompatTextView = overlayParentView.findViewById(R.id.fingerprint_overlay)

    // Positions 1..9 map to a 3x3 grid, row by row starting at the top left
    private fun applyPosition(@IntRange(from = 1, to = 9) position: Int) {
        val start: Int
        val top: Int
        val end: Int
        val bottom: Int
        // Each branch assigns all four vals exactly once. Columns are bounded by parent start,
        // vertical_guideline_33, vertical_guideline_66 and parent end, and rows are bounded the
        // same way by the horizontal guidelines.
        when (position) {
            1 -> {
                start = ConstraintLayout.LayoutParams.PARENT_ID
                top = ConstraintLayout.LayoutParams.PARENT_ID
                end = R.id.vertical_guideline_33
                bottom = R.id.horizontal_guideline_33
            }
            2 -> {
                start = R.id.vertical_guideline_33
                top = ConstraintLayout.LayoutParams.PARENT_ID
                end = R.id.vertical_guideline_66
                bottom = R.id.horizontal_guideline_33
            }
            3 -> {
                start = R.id.vertical_guideline_66
                top = ConstraintLayout.LayoutParams.PARENT_ID
                end = ConstraintLayout.LayoutParams.PARENT_ID
                bottom = R.id.horizontal_guideline_33
            }
            4 -> {
                start = ConstraintLayout.LayoutParams.PARENT_ID
                top = R.id.horizontal_guideline_33
                end = R.id.vertical_guideline_33
                bottom = R.id.horizontal_guideline_66
            }
            5 -> {
                start = R.id.vertical_guideline_33
                top = R.id.horizontal_guideline_33
                end = R.id.vertical_guideline_66
                bottom = R.id.horizontal_guideline_66
            }
            6 -> {
                start = R.id.vertical_guideline_66
                top = R.id.horizontal_guideline_33
                end = ConstraintLayout.LayoutParams.PARENT_ID
                bottom = R.id.horizontal_guideline_66
            }
            7 -> {
                start = ConstraintLayout.LayoutParams.PARENT_ID
                top = R.id.horizontal_guideline_66
                end = R.id.vertical_guideline_33
                bottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            8 -> {
                start = R.id.vertical_guideline_33
                top = R.id.horizontal_guideline_66
                end = R.id.vertical_guideline_66
                bottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            else -> {
                // Position 9 and any value outside 1..8 land here, so an out-of-range position
                // puts the overlay in the bottom right cell instead of failing.
                start = R.id.vertical_guideline_66
                top = R.id.horizontal_guideline_66
                end = ConstraintLayout.LayoutParams.PARENT_ID
                bottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
        // Only the four anchors change, and size and margins are kept. For position 5 the view
        // spans from vertical_guideline_33 to vertical_guideline_66 and from
        // horizontal_guideline_33 to horizontal_guideline_66, which is the middle cell.
        overlay.updateLayoutParams<ConstraintLayout.LayoutParams> {
            startToStart = start
            topToTop = top
            endToEnd = end
            bottomToBottom = bottom
        }
    }

    fun bind(model: FingerprintOverlayModel?) {
        // Visibility is set before the null check, so a null model hides the overlay and leaves
        // its last text, colours and position in place.
        overlay.isVisible = model != null
        if (model == null) return
        with(model) {
            overlay.text = userSubscriberId
            overlay.setTextColor(textColor)
            // The model's background is a colour int, wrapped in a new ColorDrawable on every
            // bind.
            overlay.background = ColorDrawable(background)
            applyPosition(position)
        }
    }
}
