/*
 * Parser that returns the stored string as it is, for string preferences.
 */
package app.prefs

internal object StringIdentityParser : (UserPrefs, String) -> String {
    override fun invoke(prefs: UserPrefs, string: String): String = string
}
