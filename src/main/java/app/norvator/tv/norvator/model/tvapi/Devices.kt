package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A device logged in to the account; [lastActivity] is a TV API date. */
data class DeviceEntry(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String? = null,
    @SerializedName("deviceType") val deviceType: String? = null,
    @SerializedName("lastActivity") val lastActivity: String? = null,
    @SerializedName("removable") val removable: Boolean = true,
) : Serializable

/** The devices of the account (GET devices, and the solution of a too-many-devices error). */
data class DeviceList(
    @SerializedName("devices") val devices: List<DeviceEntry> = emptyList(),
    @SerializedName("currentDeviceId") val currentDeviceId: String? = null,
) : Serializable

/** The device types the server names. */
enum class DeviceType { AndroidPhone, AndroidTablet, iPhone, iPad }

/** The body of POST devices: the devices to log out. */
data class DeviceUpdateRequest(@SerializedName("remove") val remove: List<String>)

/** The devices the user may remove. */
fun getRemovable(devices: List<DeviceEntry>): MutableList<DeviceEntry> = devices.filterTo(ArrayList()) { it.removable }
