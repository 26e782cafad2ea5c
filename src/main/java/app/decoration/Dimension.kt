/*
 * Pairs a width and height, as returned by AspectRatioDelegate.computeDimension.
 */
package app.decoration

data class Dimension(val width: Int, val height: Int)
