/*
 * Supplies device, app and user identity values through the UserDataProvider contract. It reads
 * stored user and brand data from UserPrefs, the brand id and player mode from FeatureConfig, the
 * version code from AppConfigModel, and hardware and OS facts from Build. Some values are fixed
 * strings. The class holds no mutable state, so every getter works it out again on each call.
 */
package app.userdata

import android.net.ConnectivityManager
import android.os.Build
import app.config.FeatureConfig
import app.di.smartlib.PlaybackQosTracker
import app.prefs.AppConfigModel
import app.prefs.UserPrefs
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.ds.network.NetworkReceiver
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.norvator.tv.norvator.model.common.ConnectionType
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class DeviceUserDataProvider(
    private val sharedPrefs: UserPrefs,
    private val flavorConstants: FeatureConfig,
    private val configModel: AppConfigModel
) : UserDataProvider {

    override fun getAppVersionCode(): String {
        return configModel.versionCode.toString()
    }

    override fun getBrand(): String = sharedPrefs.brand

    override fun getBrandId(): String = flavorConstants.brandId

    override fun getCommunity(): String = sharedPrefs.community

    /**
     * Maps the receiver's connection type through toNetworkType and returns that type's string, so
     * an unknown connection is reported as WLAN.
     */
    override fun getConnectionType(connectivityManager: ConnectivityManager): String = NetworkReceiver.getConnectionType(connectivityManager).toNetworkType().type

    override fun getDeviceId(): String = sharedPrefs.deviceId

    override fun getDeviceManufacturer(): String = Build.MANUFACTURER

    override fun getDeviceModel(): String = "${getDeviceManufacturer()} ${Build.MODEL}"

    override fun getDeviceType(isTablet: Boolean): String {
        return if(isTablet) "Tablet" else "Phone"
    }

    override fun getEmpClientIntegrationBuildDate(): String {
        // A fixed epoch-millisecond timestamp is formatted with the default locale and time zone,
        // so the text depends on the device's zone.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(1658414668000L))
    }

    override fun getEmpClientIntegrationVersion() = "1.1"

    override fun getEnvironment(): String {
        return sharedPrefs.environment
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order and skips IPv6
     * addresses. It returns an empty string when nothing matches or when the interface enumeration
     * throws a SocketException.
     */
    override fun getIpAddress(): String {
        try {
            val en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val intf = en.nextElement()
                val enumIpAddr = intf.inetAddresses
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress = enumIpAddr.nextElement()
                    if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                        return inetAddress.hostAddress
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        return ""
    }

    override fun getOS() = "Android"

    override fun getOSVersion(): String = Build.VERSION.RELEASE

    override fun getPlayerName(): String = "Exoplayer"

    /**
     * A player version is reported only for the EXO2 player mode; every other mode gets an empty
     * string.
     */
    override fun getPlayerVersion(): String {
        if (flavorConstants.playerMode == PlayerTypes.EXO2) {
            return "2.17.1"
        }
        return ""
    }

    override fun getResellerId(): String = sharedPrefs.resellerId

    /**
     * When no account id is stored, each call makes a new random UUID, which is not saved here, so
     * repeated calls can return different ids.
     */
    override fun getUserAccountId(): String =
        sharedPrefs.userAccountId ?: UUID.randomUUID().toString()

    override fun getUserGUID(): String = sharedPrefs.userGUID

    override fun getUserLogin(): String = sharedPrefs.userLogin

    /**
     * A missing user name becomes an empty string rather than null.
     */
    override fun getUserName(): String = sharedPrefs.userName.orEmpty()

    override fun getApplicationName() = "Sample TV"

    override fun getApplicationVersion() = "9.3.1"

    /**
     * The when is exhaustive over ConnectionType, so adding an enum value requires a branch here.
     * Both WIFI and UNKNOWN map to WLAN.
     */
    private fun ConnectionType.toNetworkType(): PlaybackQosTracker.NetworkType {
        return when (this) {
            ConnectionType.MOBILE -> PlaybackQosTracker.NetworkType.MOBILE
            ConnectionType.WIFI -> PlaybackQosTracker.NetworkType.WLAN
            ConnectionType.ETHERNET -> PlaybackQosTracker.NetworkType.ETHERNET
            ConnectionType.UNKNOWN -> PlaybackQosTracker.NetworkType.WLAN
        }
    }
}
