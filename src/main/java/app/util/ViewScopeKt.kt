package app.util

import android.content.Context
import android.view.View
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

private val viewScopes = WeakHashMap<View, CoroutineScope>()

/**
 * A main-thread scope of the view, cancelled when the view is detached from its window; the next
 * use after that gets a new scope.
 */
val View.viewScope: CoroutineScope
    get() = viewScopes.getOrPut(this) {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit

            override fun onViewDetachedFromWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                viewScopes.remove(v)
                scope.cancel()
            }
        })
        scope
    }

fun View.viewScope(): CoroutineScope = viewScope

/** Tablet layouts start at a smallest width of 600 dp. */
val Context.isTablet: Boolean
    get() = resources.configuration.smallestScreenWidthDp >= 600
