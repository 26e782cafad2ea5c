package app.network2

/** The ids this device sends to the servers. */
interface RequestsHelper {
    /** The IDX device id. */
    fun getDeviceId(): String

    /** The serial the TV API knows this device by. */
    fun getDeviceSerial(): String

    /** "Tablet" or "Phone". */
    fun getDeviceType(): String

    val serial: String get() = getDeviceSerial()

    fun serial(): String = getDeviceSerial()

    /** The id of this device in device lists. */
    val currentDevices: String get() = getDeviceId()
}
