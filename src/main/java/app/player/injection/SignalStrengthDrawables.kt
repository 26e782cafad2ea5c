/*
 * Builds a signal meter drawable, by default with three of five bars lit.
 */
package app.player.injection

import android.content.Context

fun create(context: Context, signal: Int = 3, size: Int = 5) =
    SignalStrengthDrawable.Builder(context, signal, size).build()
