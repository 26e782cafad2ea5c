package tv.norvator.norvator_components

import android.content.res.ColorStateList

// The glyph setters in the forms the player and cast views call.

/** Shows the glyph code in the view's current color. */
fun FontImageView.updateIcon(code: String) = setIcon(code)

/** Shows the glyph code in the view's current color. */
fun FontImageView.applyIcon(code: String) = setIcon(code)

/** Shows the glyph code, colored by iconColor for the view's state (e.g. selected); null keeps the color. */
fun FontImageView.setIcon(code: String, iconColor: ColorStateList?) {
    setIcon(code)
    iconColor?.let { imageTintList = it }
}
