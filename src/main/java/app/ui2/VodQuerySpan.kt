/*
 * Clickable span that routes a tap on its text to one of two screens, chosen by the query's label.
 */
package app.ui2

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.norvator.tv.norvator.field_search.FieldSearchActivity
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.vod.VodQuery
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.ui.getScreenName

class VodQuerySpan(private val vodQuery: VodQuery, private val onDemandComponentID :  String) : ClickableSpan() {

    override fun onClick(widget: View) {
        // This one label opens the main screen on the library component, finishing activities
        // above it if it is already in the task, and preselects the query string as the filter.
        // Any other label opens field search with the whole query and the current screen name.
        if (vodQuery.label == "sg.ui.details.genres") {
            val intent = Intent(widget.context, TVApiMainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("component_type",ComponentType.LIBRARY)
            intent.putExtra("component_id",onDemandComponentID)
            intent.putExtra("selected_filter", vodQuery.query)
            widget.context.startActivity(intent)
        } else {
            val intent = Intent(widget.context, FieldSearchActivity::class.java)
            intent.putExtra("extra_query", vodQuery)
            intent.putExtra("page_id", widget.context.getScreenName())
            widget.context.startActivity(intent)
        }
    }

    // leaves the text's own style untouched (no link colour or underline)
    override fun updateDrawState(ds: TextPaint) {
    }

}
