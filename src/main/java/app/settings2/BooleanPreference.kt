/*
 * Stores one Boolean setting under the key's string; a missing key reads as false.
 */
package app.settings2

import android.content.SharedPreferences

internal class BooleanPreference(key: SettingKey, store: SharedPreferences) : Preference<SharedPreferences, Boolean>(store) {
    private val key = key.getKey()
    override fun write(store: SharedPreferences, value: Boolean) {
        // apply() writes to disk asynchronously.
        store.edit().putBoolean(key, value).apply()
    }

    override fun read(store: SharedPreferences): Boolean {
        return store.getBoolean(key, false)
    }

    override fun clear(store: SharedPreferences) {
        store.edit().remove(key).apply()
    }
}
