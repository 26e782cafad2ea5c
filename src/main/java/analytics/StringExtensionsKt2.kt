package analytics

import app.norvator.tv.norvator.ExApplication

/**
 * Null stays null; "home" becomes "A-home".
 */
val String?.toPrefixedName
    get() = addAPrefix()


val String.collapseDoubleUnderscores: String get() {
    // Pairs are replaced left to right without overlap: "a___b" becomes "a__b".
    return this.replace("__", "_")
}

private fun String?.addAPrefix(): String? {
    return if (this != null) {
        "A-$this"
    } else {
        null
    }
}

/**
 * Keeps at most the first 100 characters; shorter strings are unchanged.
 */
fun String.truncate(): String = this.take(100)

fun trackFilterPage(filterPageName: String, page: String?, title: String?) {
    ExApplication.Companion.getAppComponent()
        .getAnalytics()
        .trackFilter(filterPageName, page, title)
}

// The helpers above in the call forms the trackers use.

fun String.collapseDoubleUnderscores(): String = collapseDoubleUnderscores

@JvmName("truncateText")
fun truncate(value: String): String = value.truncate()

/** The name with the "A-" prefix; null stays null. */
fun String?.prefixFirebaseEventName(): String? = toPrefixedName
