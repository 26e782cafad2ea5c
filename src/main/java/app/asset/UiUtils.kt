/*
 * Standalone UI helpers that share no state; each builds a platform object from its arguments
 * alone.
 */
package app.asset

import android.app.PendingIntent
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import app.norvator.tv.norvator.cast.CastView
import app.norvator.tv.norvator.model.cast.TrackEventData
import app.norvator.tv.norvator.model.cast.TrackSelectionEvent
import app.norvator.tv.norvator.model.vod.VodQuery
import app.ui2.VodQuerySpan
import com.google.android.material.bottomsheet.BottomSheetBehavior

// Utility functions for UI related customisations.

fun createBottomSheetCallback(onState: (castView: CastView, state: Int) -> Unit) =
    object : BottomSheetBehavior.BottomSheetCallback() {
        // Changes are dropped when the sheet's parent is not a CastView.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            (bottomSheet.parent as? CastView)?.let {
                onState(it, newState)
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

/**
 * FLAG_IMMUTABLE is only added from API 23 (M) onward. Below that, the flags pass through
 * unchanged, so FLAG_ONE_SHOT stays exactly as given.
 */
fun getPendingIntentFlags(flags: Int) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags or PendingIntent.FLAG_IMMUTABLE else flags

fun TextView.setClickableQueries(
    prefix: String,
    label: String,
    queries: List<String>,
    assetId: String,
    onDemandComponentID: String
) {
    visibility = View.VISIBLE
    text = SpannableStringBuilder(prefix).also {
        // Each query becomes its own VodQuerySpan followed by a blank line. For example, two
        // queries give two links after the prefix, with an empty line after each.
        queries.forEach { query ->
            it.appendSpan(query, VodQuerySpan(VodQuery(label, query, assetId), onDemandComponentID), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            it.append("\n\n")
        }
    }
    // Without LinkMovementMethod the spans would not receive clicks.
    movementMethod = LinkMovementMethod()
}

fun LongArray.toTrackSelectionEvent(): TrackSelectionEvent = TrackSelectionEvent("TRACKS_CHANGED", TrackEventData(this.toList()))
