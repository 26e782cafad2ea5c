/*
 * Reads and writes user settings through the TV API and keeps the last JSON reply in a
 * time-limited cache. Reads use the cache while it yields a value and otherwise fetch. Writes send
 * JSON and replace the cache with the server's reply.
 */
package app.settings.data

import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.Settings
import app.norvator.tv.norvator.model.tvapi.data
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.base.ui.ApiCaller
import javax.inject.Inject
import api.TvApi
import app.prefs.UserPrefs

class SettingsRepository @Inject constructor(
        private val sharedPrefs: UserPrefs,
        private val api: TvApi, private val gson: Gson) {

    private var cache: Expirable<JsonObject> = Expirable()

    /**
     * Each successful reply resets the cache with the duration from prefs. The reply is returned
     * unchanged so calls can chain.
     */
    private fun cacheResult(settings: JsonObject) = settings.also { cache = expireIn(it, sharedPrefs.settingsCacheDuration()) }

    private fun toJson(value: Settings): JsonObject = gson.toJsonTree(value).asJsonObject

    private fun fromJson(json: JsonObject): Settings = gson.fromJson(json, Settings::class.java)

    suspend fun getSettings(): Settings? = loadJson()?.let { fromJson(it) }

    /**
     * A failed or empty API result leaves the cache untouched and returns null.
     */
    suspend fun loadJson(): JsonObject? =
            cache.value ?: ApiCaller.safeCall { api.getSettings() }.data?.let {
                cacheResult(it)
            }

    suspend fun syncSettings(json: JsonObject): JsonObject? =
            ApiCaller.safeCall { api.updateSettings(json) }.data?.let {
                cacheResult(it)
            }

    /**
     * The result is parsed from the server's reply, not from the arguments. Null means the update
     * produced no data.
     */
    suspend fun saveSettings(allowRecording: Boolean, recordRetentionDays: Int, defaultEndPadding: String? = null): Settings? =
            syncSettings(toJson(Settings(allowRecording, recordRetentionDays, defaultEndPadding)))?.let { fromJson(it) }

}
