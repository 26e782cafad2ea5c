package app.eldavex

import android.graphics.Paint
import android.widget.TextView

/** Draws the text struck through. */
fun TextView.setStrikeThrough() {
    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
}

/** Puts the drawable before the text, keeping the other compound drawables. */
fun TextView.setStartDrawable(drawable: android.graphics.drawable.Drawable?) {
    val drawables = compoundDrawablesRelative
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, drawables[1], drawables[2], drawables[3])
}
