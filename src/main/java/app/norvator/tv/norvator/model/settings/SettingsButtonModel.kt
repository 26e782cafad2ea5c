package app.norvator.tv.norvator.model.settings

/** A button of the settings page: whether it shows and its text. */
data class SettingsButtonModel(val isVisible: Boolean, val text: String?)
