/*
 * Fetches the device provision from the API once and keeps it in memory, so later getProvision
 * calls return the cached value without calling the API or the processor again. The login request
 * combines device info with the configured terms URL. Both JSON helpers serialize the provision
 * with Gson. Passing null to updateCache clears the cache, so the next getProvision fetches again.
 */
package app.provision2

import app.base.ui.ProvisionProcessor
import app.base.ui.ResultMapper
import app.config.FeatureConfig
import app.di.session.DeviceInfoProvider
import api.ProvisionApi
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.provision.LoginParameters
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.util.parseJSONObject
import com.google.gson.Gson
import org.json.JSONObject

class ProvisionRepository(
  private val api: ProvisionApi,
  private val deviceInfoProvider: DeviceInfoProvider,
  private val flavorConstants: FeatureConfig,
  private val systemPropertiesMerger: ProvisionProcessor,
  private val gson: Gson,
) {
  private var cache: Provision? = null

  /**
   * Inside run, the unqualified names are read from the newly created device info object.
   */
  private fun buildLoginParameters() = deviceInfoProvider.createDeviceInfo().run {
    LoginParameters(deviceType = deviceType,
      deviceModel = deviceModel,
      deviceSerial = deviceSerial,
      deviceOem = deviceOem,
      devicePrettyName = devicePrettyName,
      osVersion = osVersion,
      appVersion = appVersion,
      termsUrl = flavorConstants.termsUrl)
  }

  fun getCachedProvision(): Provision? = cache

  fun toCacheJson(): JSONObject? {
    // Returns null without serializing when nothing has been cached yet.
    return cache?.let { gson.toJson(it)?.parseJSONObject() }
  }

  /**
   * Get provision (cached or fetched) and process it with systemPropertiesMerger
   */
  suspend fun getProvision(): Provision? {
    return getCachedProvision() ?: run {
      // When the mapped call yields no data, nothing is cached or processed, so the next call
      // tries the API again.
      ResultMapper.mapCall { api.provision(buildLoginParameters()) }.getData()?.also { provision ->
        updateCache(provision)
        systemPropertiesMerger.processProvision(provision)
      }
    }
  }

  /**
   * Get provision and return it as a JSON object
   */
  suspend fun getProvisionJson(): JSONObject? {
    val newProvision = getProvision()
    return gson.toJson(newProvision).parseJSONObject()
  }

  fun updateCache(cache: Provision?) {
    this.cache = cache
  }
}
