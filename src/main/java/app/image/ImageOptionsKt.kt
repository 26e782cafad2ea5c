package app.image

import android.widget.ImageView

/** Loads an image with the app's default options: no memory cache, the fallback image on error. */
fun ImageView.loadImageWithOptions(imageUrl: String?) = loadImageWith(imageUrl)
