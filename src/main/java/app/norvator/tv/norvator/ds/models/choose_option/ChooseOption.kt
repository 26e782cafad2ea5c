package app.norvator.tv.norvator.ds.models.choose_option

/** A list of options to pick one from. */
class ChooseOption {
    /** One option: its value, title, description and whether it is the selected one. */
    data class OptionModel<T>(val value: T, val title: String, val desc: String, val selected: Boolean)
}
