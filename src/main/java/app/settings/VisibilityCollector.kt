/*
 * Hides the view on a null value and shows it otherwise, attaching a StringClickListener that
 * holds the value and the callback.
 */
package app.settings

import android.view.View
import app.settings.TvApiSettingsFragment.StringClickListener
import kotlinx.coroutines.flow.FlowCollector

class VisibilityCollector(
    val view: View,
    val callback: (String) -> Any
) : FlowCollector<String?> {
override suspend fun emit(value: String?) {
    val date = value
    view.visibility = if (date == null) View.GONE else View.VISIBLE
    // A null value leaves any earlier listener attached.
    date?.let { validDate ->
        view.setOnClickListener(StringClickListener(callback, validDate))
    }
}
}
