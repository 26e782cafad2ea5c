package app.resources

import android.content.Context

/** An icon-font glyph drawable; the same as [createIcon], under the name its callers use. */
@JvmName("fontDrawableOf")
fun fontDrawable(
    context: Context, fontCode: String,
    configure: (FontIconDrawable.Builder.() -> Unit)? = null
): FontIconDrawable = createIcon(context, fontCode, configure)

fun Context.fontDrawable(
    fontCode: String,
    configure: (FontIconDrawable.Builder.() -> Unit)? = null
): FontIconDrawable = createIcon(this, fontCode, configure)
