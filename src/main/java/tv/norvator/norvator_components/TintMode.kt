package tv.norvator.norvator_components

import android.graphics.BlendMode
import android.graphics.PorterDuff

/** How a tint color is combined with a drawable: the blend mode from API 29 on, the Porter-Duff mode before. */
enum class TintMode(val porterDuffMode: PorterDuff.Mode) {
    SRC_IN(PorterDuff.Mode.SRC_IN),
    SRC_ATOP(PorterDuff.Mode.SRC_ATOP);

    /** Looked up on use, as BlendMode exists only from API 29. */
    val blendMode: BlendMode get() = BlendMode.valueOf(name)
}
