package adapters

/** An adapter showing the assets of one query; its holders open their asset within it. */
interface QueryAdapter {
    /** The title of the list shown. */
    val title: String?

    /** The query the list shows. */
    val query: String?
}
