/*
 * Data class holding build and identity values: version code and name, a debug flag, ID prefixes
 * and several Class references, two of them private.
 */
package app.prefs

data class AppConfigModel(
    val loginActivityClass: Class<*>,
    val versionCode: Int,
    val versionName: String,
    private val forceUpdateClass: Class<*>,
    private val notificationReceiverClass: Class<*>,
    val isDebugBuild: Boolean,
    val idxIdPrefix: String,
    val deviceIdPrefix: String,
    val androidVersionName: String
)
