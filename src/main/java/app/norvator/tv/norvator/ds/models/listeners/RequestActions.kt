package app.norvator.tv.norvator.ds.models.listeners

/** What to do after the user answered a request (e.g. for the parental PIN). */
interface RequestActions {
    fun doAfterSuccess()
    fun doAfterCancel()
}
