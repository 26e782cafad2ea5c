/*
 * Builds property delegates that back fields of UserPrefs with its SharedPreferences, one factory
 * per value type. A read goes straight to the given key and falls back to the supplied default
 * when nothing usable is stored. A write commits to SharedPreferences before it returns. The
 * boolean, int, long and int-list delegates call SharedPreferences directly. The string and
 * string-list factories hand conversion to PreferenceProperty with a serializer and parser pair.
 */
package app.prefs

import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The int-list delegate joins with this separator on write and splits on it on read, so both sides
 * must use the same text.
 */
private const val SEPARATOR = ","

fun booleanPref(
    key: String,
    defaultValue: Boolean = false
): ReadWriteProperty<UserPrefs, Boolean> =
    object : ReadWriteProperty<UserPrefs, Boolean> {

        override fun getValue(
            thisRef: UserPrefs,
            property: KProperty<*>
        ): Boolean =
            thisRef.sharedPreferences.getBoolean(key, defaultValue)

        override fun setValue(
            thisRef: UserPrefs,
            property: KProperty<*>,
            value: Boolean
        ) {
            // commit = true writes synchronously, so the value is already committed when setValue
            // returns.
            thisRef.sharedPreferences.edit(commit = true) {
                putBoolean(key, value)
            }
        }
    }

fun intListPref(
    key: String,
    defaultValue: List<Int>
): ReadWriteProperty<UserPrefs, List<Int>> =
    object : ReadWriteProperty<UserPrefs, List<Int>> {

        // A missing or blank string yields defaultValue. Otherwise pieces that are not numbers are
        // dropped, so "1,x,3" reads as [1, 3].
        override fun getValue(
            thisRef: UserPrefs,
            property: KProperty<*>
        ): List<Int> =
            thisRef.sharedPreferences.getString(key, null)
                ?.takeIf { it.isNotBlank() }
                ?.split(SEPARATOR)
                ?.mapNotNull(String::toIntOrNull)
                ?: defaultValue

        override fun setValue(
            thisRef: UserPrefs,
            property: KProperty<*>,
            value: List<Int>
        ) {
            thisRef.sharedPreferences.edit(commit = true) {
                // An empty list is stored as an empty string, and that reads back as defaultValue
                // rather than as an empty list.
                putString(key, value.joinToString(SEPARATOR))
            }
        }
    }

fun intPref(
    key: String,
    defaultValue: Int = 0
): ReadWriteProperty<UserPrefs, Int> =
    object : ReadWriteProperty<UserPrefs, Int> {

        override fun getValue(
            thisRef: UserPrefs,
            property: KProperty<*>
        ): Int =
            thisRef.sharedPreferences.getInt(key, defaultValue)

        override fun setValue(
            thisRef: UserPrefs,
            property: KProperty<*>,
            value: Int
        ) {
            thisRef.sharedPreferences.edit(commit = true) {
                putInt(key, value)
            }
        }
    }

fun longPref(
    key: String,
    defaultValue: Long = 0L
): ReadWriteProperty<UserPrefs, Long> =
    object : ReadWriteProperty<UserPrefs, Long> {

        override fun getValue(thisRef: UserPrefs, property: KProperty<*>): Long =
            thisRef.sharedPreferences.getLong(key, defaultValue)

        override fun setValue(thisRef: UserPrefs, property: KProperty<*>, value: Long) =
            thisRef.sharedPreferences.edit(commit = true) { putLong(key, value) }
    }

/**
 * Uses ListJoiner and ListSplitter, so a blank stored value reads back as defaultValue through
 * PreferenceProperty.
 */
fun stringListPref(
    key: String,
    defaultValue: List<String> = emptyList()
): PreferenceProperty<List<String>> =
    PreferenceProperty(
        key = key,
        defaultValue = defaultValue,
        serializer = ListJoiner,
        parser = ListSplitter,
    )

/*
 * Stores the string value unchanged.
 */
fun <T : String?> stringPref(
    key: String,
    defaultValue: T
): PreferenceProperty<T> =
    PreferenceProperty(
        key = key,
        defaultValue = defaultValue,
        serializer = StringIdentitySerializer,
        parser = StringIdentityParser as (UserPrefs, String) -> T,
    )
