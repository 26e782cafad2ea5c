/*
 * Turns a list of strings into one comma-separated string for storage.
 */
package app.prefs

internal object ListJoiner : (UserPrefs, List<String>) -> String {
    override fun invoke(prefs: UserPrefs, list: List<String>): String =
        list.joinToString(",")
}
