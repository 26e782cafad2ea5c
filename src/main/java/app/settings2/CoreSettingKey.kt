package app.settings2

import java.util.Locale

enum class CoreSettingKey : SettingKey {
	HARDWARE_ID, LOG_LEVEL;

	/**
	 * HARDWARE_ID becomes "core_hardware_id"; Locale.ROOT keeps lowercasing independent of device
	 * locale.
	 */
	override fun getKey() = "core_" + name.lowercase(Locale.ROOT)
}
