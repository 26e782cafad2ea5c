/*
 * Reads colors, dimensions and drawables from the context's current theme. Each helper obtains a
 * TypedArray for a single attribute, reads index 0 and recycles the array before returning.
 */
package app.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import nl.wellaria.hdaustria.R

@ColorInt
fun Context.resolveAccentOrSecondaryColor(colorWhenSelected: Boolean): Int {
    // In the selected state this resolves the app's colorAccent, otherwise the platform's
    // secondary text color; an attribute the theme does not set yields the default 0.
    val attr = if (colorWhenSelected) R.attr.colorAccent else android.R.attr.textColorSecondary
    return getThemeColor(attr)
}

/** Function form of [Context.resolveAccentOrSecondaryColor]. */
@ColorInt
@JvmName("resolveAccentOrSecondaryColorOf")
fun resolveAccentOrSecondaryColor(context: Context, colorWhenSelected: Boolean): Int =
    context.resolveAccentOrSecondaryColor(colorWhenSelected)

@ColorInt
fun Context.getThemeColor(@AttrRes attrResId: Int, @ColorInt defaultColor: Int = 0): Int {
    val array = obtainThemeAttributes(attrResId)
    // The try/finally recycles the array even if getColor throws, which happens when the attribute
    // holds a value that cannot be read as a color.
    try {
        return array.getColor(0, defaultColor)
    } finally {
        array.recycle()
    }
}

fun Context.getThemeDimensionPixelSize(@AttrRes attrResId: Int, defaultSize: Int): Int {
    val array = obtainThemeAttributes(attrResId)
    try {
        return array.getDimensionPixelSize(0, defaultSize)
    } finally {
        array.recycle()
    }
}

fun Context.getThemeDrawable(@AttrRes attr: Int): Drawable? {
    // Returns null when the theme does not define attr.
    val styledAttributes = obtainStyledAttributes(null, intArrayOf(attr))
    val drawable = styledAttributes.getDrawable(0)
    styledAttributes.recycle()
    return drawable
}

private fun Context.obtainThemeAttributes(@AttrRes attrResId: Int): TypedArray {
    return obtainStyledAttributes(null, intArrayOf(attrResId))
}
