package app.util

import android.net.Uri

/**
 * Removes the last path segment from the Uri.
 */
fun Uri.removeLastPathSegment(): Uri {
    // A path with no segments stays empty rather than failing.
    val segments = pathSegments.dropLast(1)
    return buildUpon().path(segments.joinToString("/")).build()
}
