/*
 * Turns any value into JSON text using the Gson instance held by UserPrefs.
 */
package app.prefs

object JsonStringifier : (UserPrefs, Any?) -> String {
    override fun invoke(sp: UserPrefs, o: Any?): String = sp.gson.toJson(o)
}
