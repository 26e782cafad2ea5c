package app.eldavex

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.doOnLayout
import app.norvator.tv.norvator.model.tvapi.AssetOverlay
import com.google.android.material.tabs.TabLayout

/** The view's shared-element transition name, null when it has none. */
fun View.readTransitionName(): String? = ViewCompat.getTransitionName(this)

/**
 * Once laid out, the tabs fill the bar when they all fit in it (fixed mode) and scroll when they
 * don't (scrollable mode).
 */
fun TabLayout.adjustTabLayoutModeOnLayout() {
    doOnLayout {
        val strip = getChildAt(0) as? android.view.ViewGroup ?: return@doOnLayout
        val tabsWidth = (0 until strip.childCount).sumOf { strip.getChildAt(it).measuredWidth }
        val fits = tabsWidth <= width
        tabMode = if (fits) TabLayout.MODE_FIXED else TabLayout.MODE_SCROLLABLE
        tabGravity = if (fits) TabLayout.GRAVITY_FILL else TabLayout.GRAVITY_CENTER
    }
}

/** Whether the overlay is shown (see [isOverlayVisible]), in call form. */
@JvmName("isShownOverlay")
fun AssetOverlay?.isOverlayVisible(): Boolean = isOverlayVisible(this)

/** Whether the overlay is shown (see [isOverlayVisible]), in property form. */
val AssetOverlay.isOverlayVisible: Boolean
    @JvmName("isOverlayShown") get() = isOverlayVisible(this)
