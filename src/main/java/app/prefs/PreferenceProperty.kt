/*
 * Generic delegate that stores a value of type T as a string in the SharedPreferences of
 * UserPrefs. It converts with the supplied serializer on write and the supplied parser on read.
 */
package app.prefs

import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

@Suppress("MemberVisibilityCanBePrivate", "unused")
class PreferenceProperty<T>(
    private val key: String,
    private val defaultValue: T,
    private val serializer: (UserPrefs, T) -> String?,
    private val parser: (UserPrefs, String) -> T,
) : ReadWriteProperty<UserPrefs, T> {
    override fun getValue(thisRef: UserPrefs, property: KProperty<*>): T {
        // A missing or blank string skips the parser and returns defaultValue, so the parser never
        // receives empty input.
        return thisRef.sharedPreferences.getString(key, null)
            ?.takeIf(String::isNotBlank)
            ?.let { parser(thisRef, it) }
            ?: defaultValue
    }

    override fun setValue(thisRef: UserPrefs, property: KProperty<*>, value: T) {
        thisRef.sharedPreferences.edit(commit = true) {
            putString(key, serializer(thisRef, value))
        }
    }
}
