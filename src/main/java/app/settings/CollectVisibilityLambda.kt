/*
 * Collects the string flow into a VisibilityCollector that shows or hides the given view and sets
 * its click listener for each value.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope
import android.view.View
import kotlinx.coroutines.flow.Flow

class CollectVisibilityLambda(
    val flow: Flow<String?>,
    val view: View,
    val callback: (String) -> Any
) {
suspend operator fun invoke(scope: CoroutineScope?) {
    flow.collect(VisibilityCollector(view, callback))
}
}
