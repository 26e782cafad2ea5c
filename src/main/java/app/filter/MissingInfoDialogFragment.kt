package app.filter

/** Told which row of a filter list was clicked (a position of the list). */
fun interface MissingInfoDialogFragment {
    fun onItemClick(position: Int)
}
