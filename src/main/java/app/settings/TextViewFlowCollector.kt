/*
 * Collects Unit signals from the flow into the fragment's LabelTextCollector, bound to the given
 * TextView.
 */
package app.settings

import android.widget.TextView
import app.settings.TvApiSettingsFragment.LabelTextCollector
import kotlinx.coroutines.flow.Flow

suspend fun TextViewFlowCollector(
    flow: Flow<Unit>,
    view: TextView,
    fragment: TvApiSettingsFragment
) = flow.collect(LabelTextCollector(view, fragment))
