package app.text

import android.text.Spanned
import screenutils.DateUtils2

/** This text parsed as HTML. */
fun String.fromHtml(): Spanned = DateUtils2.fromHtml2(this)

/** This text parsed as HTML, under the name the package details use. */
fun String.fromHtml2(): Spanned = DateUtils2.fromHtml2(this)
