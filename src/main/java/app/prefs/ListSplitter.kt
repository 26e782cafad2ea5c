/*
 * Splits stored text on commas to rebuild a list of strings.
 */
package app.prefs

internal object ListSplitter : (UserPrefs, String) -> List<String> {
    override fun invoke(prefs: UserPrefs, string: String): List<String> =
        string.split(",")
}
