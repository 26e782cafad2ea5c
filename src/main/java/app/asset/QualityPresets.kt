package app.asset

// Provides set of quality presets.

private val D2G_QUALITY_LIST = listOf(1_200_000, 1_800_000, 2_400_000)

/**
 * The same list is returned on every call, in ascending order.
 */
fun getQualityLevels() = D2G_QUALITY_LIST
