package app.hardware

/**
 * HardwareIdentification is a class that represents a device's identification
 * @param hardwareId is the hardware id of the device
 * @param encryptedHardwareId is the encrypted hardware id
 * @param salt is the salt used for the encryption
 * @param iv is the initialization vector used for the encryption
 */
data class HardwareIdentification(
    val hardwareId: String,
    val encryptedHardwareId: String? = null,
    val salt: String? = null,
    val iv: String? = null
)
