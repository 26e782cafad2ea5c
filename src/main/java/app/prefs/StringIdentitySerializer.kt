/*
 * Serializer that passes a nullable string through unchanged for storage.
 */
package app.prefs

internal object StringIdentitySerializer : (UserPrefs, String?) -> String? {
    override fun invoke(prefs: UserPrefs, string: String?): String? = string
}
