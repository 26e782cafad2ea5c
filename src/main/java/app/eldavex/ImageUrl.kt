/*
 * Adds the orientation and width query parameters to a URL string, keeping its existing query.
 */
package app.eldavex

import android.net.Uri

fun String.buildOrientationUrl(orientation: Orientation, width: Int): String {
    return Uri.parse(this).buildUpon()
            .appendQueryParameter("orientation", orientation.type)
            .appendQueryParameter("w", width.toString())
            .build()
            .toString()
}
