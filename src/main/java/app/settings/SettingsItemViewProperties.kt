package app.settings

import android.widget.TextView
import app.norvator.tv.norvator.tvapi.settings.view.SettingsItemView
import nl.wellaria.hdaustria.R

// The settings collectors write the texts of an item as properties; SettingsItemView has setters.

var SettingsItemView.title: CharSequence?
    get() = findViewById<TextView>(R.id.title).text
    set(value) = setTitle(value)

var SettingsItemView.summary: CharSequence?
    get() = findViewById<TextView>(R.id.summary).text
    set(value) = setSummary(value)

var SettingsItemView.summaryIconUrl: String?
    get() = getTag(R.id.summary_icon) as? String
    set(value) {
        setTag(R.id.summary_icon, value)
        setSummaryIconUrl(value)
    }
